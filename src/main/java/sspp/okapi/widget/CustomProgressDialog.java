/*
 * Keeps one static progress dialog for the whole app, showing an untitled, indeterminate "loading"
 * dialog and closing it on request.
 */
package sspp.okapi.widget;

import android.app.ProgressDialog;
import android.content.Context;

import sspp.okapi.R;

public class CustomProgressDialog {
	private static ProgressDialog mProgressDialog;
	//
	//Shows the custom progress dialog
	//
	public static void showProgressDailog(Context c) {
		// Any dialog already held is dismissed and dropped first, so at most one is kept at a
		// time.
		if(mProgressDialog!=null){
			mProgressDialog.hide();
			mProgressDialog.dismiss();
			mProgressDialog = null;
			mProgressDialog = ProgressDialog.show(c, "", c.getString(R.string.loading), true);
		}else{
			mProgressDialog = ProgressDialog.show(c, "", c.getString(R.string.loading), true);
		}
	}

	//
	//Dismissed the custom progress dialog if it is showing
	//
	public static void dismissProgressDailog() {
		// The field still references the dismissed dialog; the next show call dismisses it again
		// before replacing it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.hide();
			mProgressDialog.dismiss();
		}
	}
}
