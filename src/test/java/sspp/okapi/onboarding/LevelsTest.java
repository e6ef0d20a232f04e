/*
 * Tests the membership plans: a customer asking for a higher level with the missing identity
 * details and a photo, a customer moving down a level at once, and an agent verifying a pending
 * request by its membership code so that the level applies. plans() opens the plan list, choose()
 * scrolls to a row and taps its title, tick() checks boxes and asserts they are checked, and
 * pickPhoto() answers the gallery and crop requests with a small file and waits for the screen to
 * take it. The stub server is seeded or read before and after each flow.
 */
package sspp.okapi.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.customers.CustomerLevels.AppLimits;
import sspp.okapi.customers.CustomerLevels.AppLimitsMenu;
import sspp.okapi.customers.CustomerLevels.UpdateCustomerLevel;
import sspp.okapi.customers.CustomerLevels.UpdateLevelSuccess;
import sspp.okapi.customers.CustomerLevels.VerifyMembershipAtAgent;
import stubserver.StubServer;

public class LevelsTest extends OnboardingTest {
    /** The customer's plans, opened from the home's others tab. */
    static AppLimitsMenu plans(String user) {
        Activity home = login(user, MainActivityWithTabs.class);
        click(home, R.id.txtOthersTab);
        click(home, R.id.ibtnCheckAppLimits);
        AppLimitsMenu plans = next(home, AppLimitsMenu.class);
        waitUntil(() -> ((ListView) plans.findViewById(R.id.listview_app_levels)).getChildCount() > 0);
        return plans;
    }

    /** Scrolls the plans to the level and taps its title. */
    static void choose(AppLimitsMenu plans, int position) {
        ListView list = plans.findViewById(R.id.listview_app_levels);
        // setSelection only asks the list to scroll; the wait below lets layout catch up until the
        // position is on screen.
        list.setSelection(position);
        waitUntil(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        // Rows are children counted from the first visible one, so position 1 with row 0 first
        // visible is child 1; performClick returns true only when the title has a click listener.
        assertEquals(true, list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.txtLevelTitle).performClick());
    }

    static void tick(Activity a, int... boxes) {
        for (int id : boxes) {
            ((CompoundButton) a.findViewById(id)).performClick();
            // The box is looked up again and must now be checked, so a box that was already ticked
            // would be turned off and fail here.
            assertTrue(((CompoundButton) a.findViewById(id)).isChecked());
        }
    }

    /** The gallery returns a picture and the cropper its square; the screen then uploads it. */
    static void pickPhoto(Activity a, int button) throws Exception {
        click(a, button);
        ShadowActivity s = shadowOf(a);
        File picture = new File(a.getCacheDir(), "picture.jpg");
        // A few bytes written as the picked file, not a full image.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = s.getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Files.copy refuses an existing target, so the crop's output path must not exist yet; the
        // path is read straight from the output URI.
        Files.copy(picture.toPath(), new File(out.getPath()).toPath());
        s.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        // The screen marks the photo button selected once it has taken the picture, which is the
        // signal awaited here.
        waitUntil(() -> a.findViewById(button).isSelected());
    }

    /** J16: a Basic customer views the plans (the Basic plan's details list only the services Basic has) and asks for Silver; the level's missing details, with a photo, go with the request. */
    @Test
    public void j16UpgradeRequest() throws Exception {
        AppLimitsMenu plans = plans("pc2");
        // The details of the customer's current plan, Basic, show only the services that plan
        // includes.
        click(plans, R.id.btn_details);
        AppLimits basic = next(plans, AppLimits.class);
        assertTrue(basic.findViewById(R.id.txtKYC_OkapiSwap).isShown());
        assertFalse(basic.findViewById(R.id.txtKYC_Insurance).isShown() || basic.findViewById(R.id.txtKYC_EclecticsPay).isShown());
        click(plans, R.id.btn_change_level);
        // Asking to change while the current level is still the selected row is refused.
        banner(plans, R.id.errorMessage, plans.getString(R.string.er_level_already_selected));
        choose(plans, 1);
        click(plans, R.id.btn_change_level);
        // Moving up to Silver asks for confirmation before opening the identity form.
        assertEquals(plans.getString(R.string.confirmation_dialog_proceed), confirm());
        UpdateCustomerLevel kyc = next(plans, UpdateCustomerLevel.class);
        // The form shows only the details this customer still lacks: the ID-front button and the
        // given name are hidden while the profile photo is asked for.
        waitUntil(() -> kyc.findViewById(R.id.btnIdFront).getVisibility() == View.GONE && kyc.findViewById(R.id.btnProfilePhoto).isShown());
        assertEquals(View.GONE, kyc.findViewById(R.id.edtGivenName).getVisibility());
        type(kyc, R.id.edtIdNumber, "CD7654321");
        tick(kyc, R.id.rbFemale, R.id.chkInformationCorrect);
        click(kyc, R.id.btnSubmit);
        // Submitting without a photo is refused with the upload-picture banner.
        banner(kyc, R.id.errormessage, kyc.getString(R.string.error_upload_dp));
        pickPhoto(kyc, R.id.btnProfilePhoto);
        click(kyc, R.id.btnSubmit);
        UpdateLevelSuccess done = next(kyc, UpdateLevelSuccess.class);
        // The success screen shows the membership code the server created for the request, and the
        // server keeps the requested level and the ID number.
        assertEquals(StubServer.get("pc2", "MembershipCode"), text(done, R.id.txtVerificationNumber));
        assertEquals(2, StubServer.get("pc2", "RequestedAppLevelId"));
        assertEquals("CD7654321", StubServer.get("pc2", "IDNumber"));
    }

    /** J16: a Gold customer moves down to Silver at once. */
    @Test
    public void j16Downgrade() {
        AppLimitsMenu plans = plans("pc1");
        // From Gold, the row at index 1 is Silver.
        choose(plans, 1);
        click(plans, R.id.btn_change_level);
        assertEquals(plans.getString(R.string.confirmation_dialog_degrade), confirm());
        // A move down needs no agent check: after the confirmation the new level is stored at
        // once.
        banner(plans, R.id.errorMessage, plans.getString(R.string.new_membership_plan_submitted));
        assertEquals(2, StubServer.get("pc1", "CustomerAppLevelId"));
    }

    /** J17: the agent checks the customer's membership code, confirms the identity checks, and the requested level applies. */
    @Test
    public void j17VerifyMembershipAtAgent() {
        // Key and value pairs for the pending request; the loop below steps by two, so the array
        // must hold an even number of items.
        Object[] request = {"RequestedAppLevelId", 2, "MembershipCode", "482913", "IDNumber", "CD7654321", "Gender", "F", "ProfilePhoto", "1_grace.jpg"};
        for (int i = 0; i < request.length; i += 2) StubServer.set("pc2", (String) request[i], request[i + 1]);
        VerifyMembershipAtAgent verify = fromAgentCustomers(R.id.ebtnVerifyMembership, VerifyMembershipAtAgent.class);
        // An empty code and an unknown code are refused in turn before the right one is typed.
        click(verify, R.id.ibtn_verify);
        banner(verify, R.id.errormessage, verify.getString(R.string.er_enter_memship_code));
        type(verify, R.id.edt_code, "111111");
        click(verify, R.id.ibtn_verify);
        banner(verify, R.id.errormessage, verify.getString(R.string.er_cust_detail_not_exist));
        type(verify, R.id.edt_code, "482913");
        click(verify, R.id.ibtn_verify);
        UpdateCustomerLevel kyc = next(verify, UpdateCustomerLevel.class);
        // The photo already came with the request, so the profile-photo button is hidden on the
        // agent's form.
        waitUntil(() -> kyc.findViewById(R.id.btnProfilePhoto).getVisibility() == View.GONE);
        tick(kyc, R.id.chkInformationCorrect);
        click(kyc, R.id.btnSubmit);
        // The information tick alone is not enough; every identity check must be ticked.
        banner(kyc, R.id.errormessage, kyc.getString(R.string.er_verify_all_identities));
        tick(kyc, R.id.chkPictureVerified, R.id.chkIdVerified, R.id.chkFormVerified, R.id.chkAttested);
        click(kyc, R.id.btnSubmit);
        UpdateLevelSuccess done = next(kyc, UpdateLevelSuccess.class);
        // An agent-approved level needs no verification number, so that section stays hidden and a
        // thank-you text shows instead.
        assertEquals(View.GONE, done.findViewById(R.id.ll_VerificationNumber).getVisibility());
        assertTrue(texts(done).contains(done.getString(R.string.v_thank_you)));
        assertEquals(2, StubServer.get("pc2", "CustomerAppLevelId"));
        // Once applied, the request's membership code is cleared on the server.
        assertEquals(null, StubServer.get("pc2", "MembershipCode"));
    }
}
