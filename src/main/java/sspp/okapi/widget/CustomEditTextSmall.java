/*
 * Works like CustomEditText but at 14dip: a Source Sans Pro EditText that blocks selection menus,
 * long press and suggestions. Each constructor calls init() before setting size and font, so XML
 * values for those two are overridden.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

public class CustomEditTextSmall extends EditText {
    private final Context context;

    public CustomEditTextSmall(Context context, AttributeSet as1, int defStyle) {
        super(context, as1, defStyle);
        this.context = context;
        init();
        // The 14dip size is applied after the superclass has read the XML attributes, so it wins
        // over any textSize there.
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        // A missing font asset makes createFromAsset throw, and the view then fails to construct.
        final Typeface tf1= Typeface.createFromAsset(context.getAssets(),
                "fonts/source-sans-pro.regular.ttf");
        this.setTypeface(tf1);
    }

    public CustomEditTextSmall(Context context, AttributeSet as1) {
        super(context, as1);
        this.context = context;
        init();
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        final Typeface tf1= Typeface.createFromAsset(context.getAssets(),
                "fonts/source-sans-pro.regular.ttf");
        this.setTypeface(tf1);
    }

    public CustomEditTextSmall(Context context) {
        super(context);
        this.context = context;
        init();
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        final Typeface tf1= Typeface.createFromAsset(context.getAssets(),
                "fonts/source-sans-pro.regular.ttf");
        this.setTypeface(tf1);
    }

    private void init() {

        // The callback returns false from onCreateActionMode, so the selection menu never opens.
        setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
        // Long press is what normally starts text selection, and turning it off removes that
        // route.
        setLongClickable(false);
    }
    boolean canPaste(){

        return false;
    }

    @Override
    public boolean isSuggestionsEnabled() {
        // Returning false hides the suggestion popup while typing.
        return false;
    }

    private class ActionModeCallbackInterceptor implements ActionMode.Callback {
        private final String TAG = CustomEditText.class.getSimpleName();

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
// Refusing creation aborts the action mode before any menu is shown.
return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
return false;
        }

    }

}
