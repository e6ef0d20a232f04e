/*
 * A fragment that inflates the email layout and exposes its email validation control through a
 * static field, so other code can reach it. onAttach keeps the host activity as its context.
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

public class EmailFragment  extends Fragment {

    /**
     * Static, so each onCreateView overwrites it with the control of the most recently created
     * view.
     */
    public static CustomEmailValidationControl customEmailValidationControl;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_email, container, false);
        customEmailValidationControl = (CustomEmailValidationControl)view.findViewById(R.id.customEmailValidator);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws unless the host is a FragmentActivity.
        context = (FragmentActivity) activity;
        super.onAttach(activity);
    }
}
