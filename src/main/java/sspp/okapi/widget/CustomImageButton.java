package sspp.okapi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import sspp.okapi.R;

/**
 * Button whose background comes from a state list built from XML drawables; is_execute is read
 * from the app namespace.
 */
public class CustomImageButton extends Button {

	private Context mContext;
	
	private StateListDrawable mStates;
	public boolean isExecuteButton;
	/**
	 * This constructor builds no state list and leaves isExecuteButton false.
	 */
	public CustomImageButton(Context context) {
		super(context);
		mContext = context;
	}
	public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		addStateList(attrs);
		isExecuteButton = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/sspp.okapi","is_execute",false);
	}
	//Following constructor is executed while xml is being inflated.
	public CustomImageButton(Context context, AttributeSet attrs) {

		super(context, attrs);

		mContext = context;

		addStateList(attrs);

		final Typeface tf1= Typeface.create(Typeface.SANS_SERIF,0);
		setTypeface(tf1);
		isExecuteButton = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/sspp.okapi","is_execute",false);
	}
	//attrs has all the information of the attributes defined in the XML node.
	//create a state list drawable from the attrs and assign it to the button by calling setBackgroundDrawable(mState);
	//state list based on states happen automatically
	private void addStateList(AttributeSet attrs) {
		try {
			//mStates is the state list drawable which we need to add all the state.
			mStates = new StateListDrawable();
		    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.custom_image_button);
		    // The indices refer to the order of attributes in the custom_image_button styleable.
		    // The pressed state is added before focused because the first matching state wins, and
		    // the empty state set is the default.
		    mStates.addState(new int[] {android.R.attr.state_pressed}, a.getDrawable(5));
		    mStates.addState(new int[] {android.R.attr.state_focused}, a.getDrawable(0));
		    mStates.addState(new int[] { }, a.getDrawable(4));
		    this.setBackgroundDrawable(mStates);
		    
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
}
