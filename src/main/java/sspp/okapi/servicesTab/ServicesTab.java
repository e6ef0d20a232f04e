/*
 * Shows the services screen and wires its back button, whose target depends on the user type and
 * login flag kept by SessionManager.
 */
package sspp.okapi.servicesTab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomImageButton;

public class ServicesTab extends BaseActivity implements View.OnClickListener {


    CustomImageButton btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);


        // The cast assumes the layout's btn_back view is a CustomImageButton; any other view type
        // there throws ClassCastException when the screen opens.
        btn_back = (CustomImageButton)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

    }

    @Override
    public void onRequestCompleted(String responseFor, String response) throws JSONException {

    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){

            case R.id.btn_back:

                // Receiver users who are logged in go to the home page. Receiver users who are not
                // logged in go to StartActivityModern with FLAG_ACTIVITY_CLEAR_TOP. Every other
                // user type simply closes this screen.
                if ((SessionManager.getUserType(ServicesTab.this) == Constants.enUserTypes.ReceiverUser.getValue()) && SessionManager.getIsLoggedIn(ServicesTab.this)) {
                    UtilHelper.GoToHomePage(ServicesTab.this);
                } else if (SessionManager.getUserType(ServicesTab.this) == Constants.enUserTypes.ReceiverUser.getValue()){
                    Intent st = new Intent(ServicesTab.this, StartActivityModern.class);
                    st.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(st);
                } else {
                    finish();
                }
                break;


        }



    }
}
