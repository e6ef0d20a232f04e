/*
 * Shows the password expiry tab. onCreateView inflates the layout, finds the expiry validator
 * view, gives it the session expiry date and makes it visible. The static field lets
 * showPasswordExpired and hidePasswordExpired update the validator later. It refers to the view
 * from the most recent onCreateView, so those methods need onCreateView to have run.
 */
package sspp.okapi.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import sspp.okapi.R;
import sspp.okapi.session.SessionManager;

public class PasswordFragment extends Fragment {
	Context context;
	public static CustomPasswordExpiryDateValidator customPasswordExpiryDateValidator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_password, container,
				false);
		customPasswordExpiryDateValidator = new CustomPasswordExpiryDateValidator(
				context);
		customPasswordExpiryDateValidator = (CustomPasswordExpiryDateValidator) view
				.findViewById(R.id.customPasswordExpiryDateValidator);
		// Relies on the context from onAttach, which runs before onCreateView.
		customPasswordExpiryDateValidator.showPasswordExpiry(SessionManager
				.getPasswordExpiryDate(context));
		customPasswordExpiryDateValidator.setVisibility(View.VISIBLE);
		return view;
	}

	public void onAttach(Activity activity) {
		context = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Show Password Expired on Tab
	 * 
	 * @param expiryDate
	 */
	public void showPasswordExpired(String expiryDate) {
		customPasswordExpiryDateValidator.showPasswordExpiry(expiryDate);
		customPasswordExpiryDateValidator.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide Password Expired on Tab
	 */
	public void hidePasswordExpired(Context context){
		// Hides the view before telling the validator to clear its expiry display.
		customPasswordExpiryDateValidator.setVisibility(View.GONE);
		customPasswordExpiryDateValidator.hidePasswordExpiry(context);
	}
}
