/*
 * An EditText fixed at 18dip in the Source Sans Pro asset font that stops the user from selecting,
 * copying or pasting text: long press is off, the selection action mode is refused, and
 * suggestions are disabled. Every constructor runs init() first and then sets size and typeface,
 * so any textSize or typeface given in XML is replaced.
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

public class CustomEditText extends EditText {
    private final Context context;

    public CustomEditText(Context context, AttributeSet as1, int defStyle) {
        super(context, as1, defStyle);
        this.context = context;
        init();
        // Set after super, so it overrides any size taken from XML attributes.
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        // createFromAsset throws a RuntimeException if the font file is missing from assets, which
        // makes construction fail.
        final Typeface tf1= Typeface.createFromAsset(context.getAssets(),
                "fonts/source-sans-pro.regular.ttf");
        this.setTypeface(tf1);
    }

    public CustomEditText(Context context, AttributeSet as1) {
        super(context, as1);
        this.context = context;
        init();
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        final Typeface tf1= Typeface.createFromAsset(context.getAssets(),
                "fonts/source-sans-pro.regular.ttf");
        this.setTypeface(tf1);
    }

    public CustomEditText(Context context) {
        super(context);
        this.context = context;
        init();
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        final Typeface tf1= Typeface.createFromAsset(context.getAssets(),
                "fonts/source-sans-pro.regular.ttf");
        this.setTypeface(tf1);
    }


    private void init() {

        // The callback refuses to create the mode, so no cut, copy or paste menu appears for a
        // selection.
        setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
        setLongClickable(false);
    }
    boolean canPaste(){

        return false;
    }

    @Override
    public boolean isSuggestionsEnabled() {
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
