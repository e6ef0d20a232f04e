/*
 * Lets the signed-in customer browse their cooperative groups and move on to that group's
 * cooperative services. Creating the activity binds the views and requests the customer's group
 * memberships through LoanBusiness, with a string tag. The reply comes back in onRequestCompleted,
 * which branches on that tag. If the customer has groups, a spinner lists them after a
 * placeholder, and picking one fills the detail panel from groupsArray and stores MemberId for the
 * Next button. If they have none, a second request loads cooperative company names into the same
 * spinner. Tapping a detail line opens a popup with its full text.
 */
package sspp.okapi.Cooperatives;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.LoanBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class Cooperatives extends BaseActivity implements IServiceInvokerCallback,
        View.OnClickListener, AdapterView.OnItemSelectedListener {
    Context context;
    CustomImageButton btn_cancel, btn_next;
    ImageButton btn_next_light;
    CustomTextView txtMessage, txtSpinnerLabel, txtGroupName, txtCompanyName, txtTogetherPC, txtGroupManagedBy, txtCooperativeManagedBy;
    LinearLayout ll_CooperativesWelcome, ll_CooperativesSelected;
    Spinner cs_Service;
    /**
     * selectedGroupPosition is the spinner index of the chosen group, so 1 means the first group.
     * MemberId comes from the chosen group's JSON and is the only value passed on to
     * CooperativeServices.
     */
    int selectedGroupPosition, MemberId;
    /**
     * These hold the texts of the current selection for the detail popups. If a newly chosen group
     * lacks a key, its field keeps the earlier value, but the matching view is hidden then, so the
     * popup can't be opened.
     */
    String companyName, groupName, togetherPc, groupManager, cooperativeManager;
    CustomErrorMessage errormessage;
    Animation animBlink;
    /**
     * Set only when the memberships reply succeeds. onItemSelected reads entry position - 1 from
     * it.
     */
    JSONArray groupsArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperatives);
        context = this;
        // This must run after setContentView, because every findViewById here needs the inflated
        // layout.
        InitializeReferences();
    }

    private void InitializeReferences() {

        ll_CooperativesWelcome = (LinearLayout) findViewById(R.id.ll_CooperativesWelcome);
        ll_CooperativesSelected = (LinearLayout) findViewById(R.id.ll_CooperativesSelected);
        cs_Service = (Spinner) findViewById(R.id.cs_Service);
        txtGroupName = (CustomTextView) findViewById(R.id.txtGroupName);
        txtCompanyName = (CustomTextView) findViewById(R.id.txtCompanyName);
        txtTogetherPC = (CustomTextView) findViewById(R.id.txtTogetherPC);
        txtGroupManagedBy = (CustomTextView) findViewById(R.id.txtGroupManagedBy);
        txtCooperativeManagedBy = (CustomTextView) findViewById(R.id.txtCooperativeManagedBy);
        txtMessage = (CustomTextView) findViewById(R.id.txtMessage);
        txtSpinnerLabel = (CustomTextView) findViewById(R.id.txtSpinnerLabel);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        animBlink = AnimationUtils.loadAnimation(context, R.anim.blink_text);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_next = (CustomImageButton) findViewById(R.id.btn_next);
        // Next starts hidden and btn_next_light takes its place. onItemSelected swaps the two once
        // a real group is picked.
        btn_next.setVisibility(View.GONE);

        btn_cancel.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // The detail lines are clickable so long names, which may not fit on screen, can be read
        // whole in a popup.
        txtGroupName.setOnClickListener(this);
        txtCompanyName.setOnClickListener(this);
        txtTogetherPC.setOnClickListener(this);
        txtGroupManagedBy.setOnClickListener(this);
        txtCooperativeManagedBy.setOnClickListener(this);

        // The request is sent last, after every view and listener is bound, because its callback
        // writes straight into these views.
        CustomerGroupMemberships();
    }

    /**
     * Sends the memberships request. The tag "CustomerGroupMemberships" must match the string
     * tested in onRequestCompleted, or the reply is ignored. Any exception here is only printed,
     * so the screen stays on its welcome panel.
     */
    void CustomerGroupMemberships() {
        try {

            final String udid = SessionManager.getUdid(context);
            final int customerId = SessionManager.getVIPCustomerId(context);


            LoanBusiness.CustomerGroupMemberships(udid, customerId, context, this, "CustomerGroupMemberships");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only when the memberships reply holds an empty Groups array. Its tag
     * "CooperativeCompanies" is compared case-sensitively in onRequestCompleted.
     */
    void callCooperativeCompanies() {
        try {

            final String udid = SessionManager.getUdid(context);
            final int customerId = SessionManager.getVIPCustomerId(context);


            // This call takes customerId before udid, the reverse of the memberships call above.
            LoanBusiness.CooperativeCompanies(customerId, udid, context, this, "CooperativeCompanies");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before cancelling. Yes hands off to UtilHelper.CancelCurrentProcess,
     * and No only closes the dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert;
        alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

        // The listener is attached after show() has already been called on the builder.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is looked up only after show(), because the dialog's content views are
        // created by showing it.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Builds a popup from popup_cooperatives_details showing a heading and one text value. It is
     * inflated with a null parent because the dialog supplies the window. Each call creates a new
     * dialog, which its own close button dismisses.
     */
    void showDetailsInPopup(String itemdetails, String header) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View viewDialog = layoutInflater.inflate(R.layout.popup_cooperatives_details, null);

        final CustomTextView txt_itemdetails = (CustomTextView) viewDialog.findViewById(R.id.txt_coperativeDetails);
        final CustomTextView txt_header = (CustomTextView) viewDialog.findViewById(R.id.txt_coperativeDetailsHeading);
        final CustomImageButton btnclosedialog = (CustomImageButton) viewDialog.findViewById(R.id.btnclosedialog);
        txt_itemdetails.setText(itemdetails);
        txt_header.setText(header);
        // Lets a long value, such as a long member list, scroll inside its text view rather than
        // being cut off.
        txt_itemdetails.setMovementMethod(new ScrollingMovementMethod());
        builder.setView(viewDialog);
        final AlertDialog dialog = builder.create();
        dialog.show();
        btnclosedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestCompleted(String response, String id) throws JSONException {

        // Clears an error left by an earlier reply, so only the outcome of this reply is shown.
        errormessage.HideErrorMessage();

        final JSONObject jobject = new JSONObject(response);
        final boolean isSuccess = jobject.getBoolean("IsSuccess");

        if (id.equalsIgnoreCase("CustomerGroupMemberships")) {
            if (isSuccess) {

                groupsArray = jobject.getJSONArray("Groups");
                // With no groups, the screen falls back to listing cooperative companies. That
                // second request answers through this same method under the other tag.
                if (groupsArray.length() == 0)
                    callCooperativeCompanies();
                else {
                    List<String> myList = new ArrayList<String>();
                    // The placeholder takes spinner index 0, so group i sits at index i + 1. For
                    // example, with groups A and B the list is Select, A, B, and picking B
                    // (position 2) reads groupsArray entry 1.
                    myList.add(getString(R.string.select));
                    for (int i = 0; i < groupsArray.length(); i++) {
                        myList.add(groupsArray.getJSONObject(i).getString("GroupName"));

                    }
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                            R.layout.spinner_style_layout, myList);
                    adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                    cs_Service.setAdapter(adapter);
                    // The selection listener is attached once the adapter holds the group names
                    // that onItemSelected maps back into groupsArray.
                    cs_Service.setOnItemSelectedListener(this);
                }
            } else {
                // When IsSuccess is false, the reply's Error text is shown in the error widget and
                // the spinner is left unchanged.
                errormessage.ShowErrorMessage(context, jobject.getString("Error"));
            }
        } else if (id.equals("CooperativeCompanies")) {

            if (isSuccess) {
                // On this path the label and a blinking message from the reply replace the group
                // prompt.
                txtSpinnerLabel.setText(getString(R.string.cooperatives_small));
                txtMessage.setText(jobject.getString("Message"));
                txtMessage.startAnimation(animBlink);

                final JSONArray companiesArray = jobject.getJSONArray("Companies");

                // Company names follow the same placeholder-first layout as the group list.
                List<String> myList = new ArrayList<>();
                myList.add(getString(R.string.select));
                for (int i = 0; i < companiesArray.length(); i++) {
                    myList.add(companiesArray.getJSONObject(i).getString("CompanyName"));
                }

                final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                        R.layout.spinner_style_layout, myList);
                adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                cs_Service.setAdapter(adapter);

            } else {
                errormessage.ShowErrorMessage(context, jobject.getString("Error"));
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // On selecting a spinner item
        if (position > 0) {
            try {


                // Asks the spinner's parent to give focus to the spinner, so it stays the focused
                // child while the panels below change visibility.
                ViewParent vp = cs_Service.getParent();
                vp.requestChildFocus(cs_Service, cs_Service);

                selectedGroupPosition = position;

                // The welcome panel and the detail panel are shown one at a time. A real pick
                // shows the details, and the placeholder branch below restores the welcome panel.
                ll_CooperativesWelcome.setVisibility(View.GONE);
                ll_CooperativesSelected.setVisibility(View.VISIBLE);

                groupName = groupsArray.getJSONObject(position - 1).getString("GroupName");
                txtGroupName.setText(groupName);

                companyName = groupsArray.getJSONObject(position - 1).getString("CooperativeName");
                txtCompanyName.setText(getString(R.string.lbl_under) + " " + companyName);

                if (groupsArray.getJSONObject(position - 1).has("CooperativeGroupMembers")) {
                    final JSONArray GroupMembers = groupsArray.getJSONObject(position - 1).getJSONArray("CooperativeGroupMembers");

                    final JSONArray newGroupMembers = new JSONArray();
                    // The user's own full name, built as name, space, surname from the session, is
                    // removed from the member list with a case-insensitive match. This keeps the
                    // user from being shown as grouped with themselves. For example, members "Ann
                    // Lee" and "Bo Ray" seen by Ann Lee leave only "Bo Ray".
                    final String name = SessionManager.getUserName(context) + ' ' + SessionManager.getUserSurname(context);
                    for (int i = 0; i < GroupMembers.length(); i++) {

                        if (!GroupMembers.getString(i).equalsIgnoreCase(name))
                            newGroupMembers.put(GroupMembers.getString(i));
                    }

                    if (newGroupMembers.length() > 0) {
                        String togetherPCmembers = "";
                        // Joins the names with ", " except after the last one. For example, Ann,
                        // Bo and Cy become "Ann, Bo, Cy", and a single name gets no separator.
                        for (int i = 0; i < newGroupMembers.length(); i++) {
                            if (i != newGroupMembers.length() - 1)
                                togetherPCmembers += newGroupMembers.getString(i) + ", ";
                            else
                                togetherPCmembers += newGroupMembers.getString(i);
                        }
                        togetherPc = togetherPCmembers;
                        // The joined text can still be empty if every remaining entry is an empty
                        // string. The line is then hidden rather than shown as a bare prefix.
                        if (togetherPCmembers.length() > 0) {
                            txtTogetherPC.setText(getString(R.string.together_with) + togetherPCmembers);
                            txtTogetherPC.setVisibility(View.VISIBLE);
                        } else
                            txtTogetherPC.setVisibility(View.GONE);
                    } else {
                        txtTogetherPC.setVisibility(View.GONE);
                    }
                } else {
                    txtTogetherPC.setVisibility(View.GONE);
                }

                // Group managers are joined the same way but not filtered. An empty array gives an
                // empty string, which hides the line.
                if (groupsArray.getJSONObject(position - 1).has("CooperativeGroupManagers")) {
                    final JSONArray GroupManagers = groupsArray.getJSONObject(position - 1).getJSONArray("CooperativeGroupManagers");

                    String groupManagers = "";
                    for (int i = 0; i < GroupManagers.length(); i++) {
                        if (i != GroupManagers.length() - 1)
                            groupManagers += GroupManagers.getString(i) + ", ";
                        else
                            groupManagers += GroupManagers.getString(i);
                    }
                    groupManager = groupManagers;
                    if (groupManagers.length() > 0) {
                        txtGroupManagedBy.setText(getString(R.string.your_grp_is_managed_by) + groupManagers);
                        txtGroupManagedBy.setVisibility(View.VISIBLE);
                    } else
                        txtGroupManagedBy.setVisibility(View.GONE);

                } else {
                    txtGroupManagedBy.setVisibility(View.GONE);
                }

                // Cooperative managers follow the same join, store and show-or-hide steps as the
                // group managers above.
                if (groupsArray.getJSONObject(position - 1).has("CooperativeManagers")) {
                    final JSONArray CooperativeManagers = groupsArray.getJSONObject(position - 1).getJSONArray("CooperativeManagers");

                    String Managers = "";
                    for (int i = 0; i < CooperativeManagers.length(); i++) {
                        if (i != CooperativeManagers.length() - 1)
                            Managers += CooperativeManagers.getString(i) + ", ";
                        else
                            Managers += CooperativeManagers.getString(i);
                    }
                    cooperativeManager = Managers;
                    if (Managers.length() > 0) {
                        txtCooperativeManagedBy.setText(getString(R.string.your_cooperative_is_managed_by) + Managers);
                        txtCooperativeManagedBy.setVisibility(View.VISIBLE);
                    } else
                        txtCooperativeManagedBy.setVisibility(View.GONE);

                } else {
                    txtCooperativeManagedBy.setVisibility(View.GONE);
                }

                // If MemberId is missing or not numeric, the JSONException skips the button swap
                // below. The detail views filled above keep their new values.
                MemberId = groupsArray.getJSONObject(position - 1).getInt("MemberId");

                // The active Next button appears only after every field for the selection has been
                // read without error.
                btn_next.setVisibility(View.VISIBLE);
                btn_next_light.setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Choosing the placeholder again hides Next and restores the welcome panel. The cached
            // strings and MemberId are left as they were.
            btn_next.setVisibility(View.GONE);
            btn_next_light.setVisibility(View.VISIBLE);

            ll_CooperativesWelcome.setVisibility(View.VISIBLE);
            ll_CooperativesSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onClick(View view) {
        // BaseActivity sees every click first, and only then is it matched against this screen's
        // own views.
        super.onClick(view);
        switch (view.getId()) {

            case R.id.btn_next:
                final Intent i = new Intent(this, CooperativeServices.class);
                // MemberId is the value stored by the last successful group selection. Next is
                // only visible after one has happened.
                i.putExtra("MemberId", MemberId);
                startActivity(i);
                break;
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.txtGroupName:
                // Each detail popup shows the value cached at selection time, paired with a
                // heading from string resources.
                showDetailsInPopup(groupName, getString(R.string.group_name));
                break;
            case R.id.txtCompanyName:
                showDetailsInPopup(companyName, getString(R.string.title_company_name));
                break;
            case R.id.txtTogetherPC:
                showDetailsInPopup(togetherPc, getString(R.string.cooperative_grp_members));
                break;
            case R.id.txtGroupManagedBy:
                showDetailsInPopup(groupManager, getString(R.string.your_grp_is_managed_by));
                break;
            case R.id.txtCooperativeManagedBy:
                showDetailsInPopup(cooperativeManager, getString(R.string.your_cooperative_is_managed_by));
                break;
        }
    }
}
