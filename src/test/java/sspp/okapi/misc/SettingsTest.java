/*
 * Drives the settings screens of four kinds of user past their PIN or password gates, checking
 * that a wrong secret is refused, the right one opens the form, and a changed field and an
 * uploaded picture reach the stub server. The nested Media provider acts as the device's image
 * store, so files the screens write through content URIs land in the cache directory and can be
 * found again by path. picture() registers that provider, answers the gallery pick and the crop
 * with a real JPEG, and returns once the upload's progress dialog has closed. agentSettings()
 * holds the gate and phone-number steps that the cashier and agent tests share.
 */
package sspp.okapi.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sspp.okapi.login.LoginTest.home;
import static sspp.okapi.misc.MessagesTest.waitFor;
import static sspp.okapi.savings.FromHome.laidOut;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import sspp.okapi.AppTest;
import sspp.okapi.Extras.Settings.AgentSettingsActivity;
import sspp.okapi.Extras.Settings.CashierSettingsActivity;
import sspp.okapi.Extras.Settings.CompanyCustomerSettingsActivity;
import sspp.okapi.Extras.Settings.PremiumCustomerSettingsActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import stubserver.StubServer;

/** J73-J75: the settings screens behind their gates load the user's details, save a changed field and a new picture. */
public class SettingsTest extends AppTest {
    /** The device's media store, as far as the settings screens use it: pictures kept as files, found again by their path. */
    public static class Media extends ContentProvider {
        /**
         * Static, so ids keep counting across every insert in the same JVM; the first insert gets
         * 1, and each id maps to its own file name.
         */
        static int next;

        /**
         * ContentUris.parseId reads the URI's last segment, so an image URI ending in 5 maps to
         * IMG_5.jpg in the cache directory; insert, query and the stream supplier all rely on this
         * one mapping.
         */
        File file(Uri uri) { return new File(getContext().getCacheDir(), "IMG_" + ContentUris.parseId(uri) + ".jpg"); }

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            Uri image = ContentUris.withAppendedId(uri, ++next);
            // The supplier runs only when something opens an output stream on the new URI, and
            // only then creates the file; open() turns the checked IOException into an unchecked
            // one because the supplier cannot throw it.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(image, () -> open(() -> new FileOutputStream(file(image))));
            return image;
        }
        /**
         * Ignores projection, selection and order and always answers one row whose DATA column
         * holds the file path for the URI, which lets a screen turn the content URI it inserted
         * back into a file.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{file(uri).getPath()});
            return c;
        }
        /**
         * Every update reports one changed row and every delete reports none, without touching any
         * file.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    /**
     * A supplier whose body may throw IOException, so stream-opening lambdas can be written
     * without a try block.
     */
    interface Opener<T> { T open() throws IOException; }

    /**
     * Rethrows any IOException wrapped in a RuntimeException, so callers that cannot declare
     * checked exceptions can still open files.
     */
    static <T> T open(Opener<T> o) {
        try {
            return o.open();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A person picks a photo from the gallery and crops it; returns once the screen has the server's answer to the upload. */
    static void picture(Activity a, int button) throws IOException {
        // Inserts the screen makes under the media authority must reach Media, or no output stream
        // would be registered for the new image URI.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // With the camera permission already granted, the screen asks no permission question that
        // would sit between the click and the chooser dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        // The loop above drains every intent started earlier, so the next pending intent after
        // this click and the dialog is the picker this picture starts.
        click(a, button);
        // The positive button of the dialog the click opens starts the picker.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the picker intent has actually been started before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        File photo = new File(a.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 400 by 400 JPEG, so that any decoding of the picked file succeeds.
            android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Answers the picker with the photo's file URI, after which the screen starts the crop
        // with an EXTRA_OUTPUT URI of its own.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Reads of the crop's output URI return the photo's bytes, as if the crop had written its
        // square there.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(cropped, () -> open(() -> new FileInputStream(photo)));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        Dialog upload = ShadowDialog.getLatestDialog();
        // The crop result starts the upload, and its ProgressDialog is the latest dialog; it
        // closing is the only sign here that the server has answered.
        assertTrue(upload instanceof ProgressDialog);
        waitUntil(() -> !upload.isShowing());
    }

    @Test
    public void premiumCustomerBehindPin() throws Exception {
        MainActivityWithTabs home = home("pc1");
        click(home, R.id.Settings);
        PremiumCustomerSettingsActivity settings = next(home, PremiumCustomerSettingsActivity.class);
        TextView city = settings.findViewById(R.id.edtCity);
        View gate = settings.findViewById(R.id.fl_pinCode);
        // The details load while the PIN gate is still shown, so the city is checked before any
        // PIN is typed.
        waitUntil(() -> "Kinshasa".equals(city.getText().toString()));
        assertTrue(gate.isShown());
        type(settings, R.id.edtPinCode, "0000");
        click(settings, R.id.btnOkPinCode);
        // A wrong PIN shows the invalid-PIN text and leaves the gate up.
        waitFor(settings, settings.getString(R.string.invalid_pincode));
        assertTrue(gate.isShown());
        type(settings, R.id.edtPinCode, "3333");
        click(settings, R.id.btnOkPinCode);
        // The gate hides only once the right PIN has been checked, which may take a server round
        // trip, hence the wait.
        waitUntil(() -> !gate.isShown());
        // The first name stays read-only after the gate opens; only fields such as the city are
        // editable.
        assertFalse(settings.findViewById(R.id.edtFirstName).isEnabled());
        picture(settings, R.id.btnEditImage);
        type(settings, R.id.edtCity, "Lubumbashi");
        click(settings, R.id.btnSave);
        waitFor(settings, settings.getString(R.string.er_setting_updated));
        assertEquals("Lubumbashi", StubServer.get("pc1", "City"));
        // The server stores the uploaded image as a URL under the Uploaded folder, named by
        // digits, an underscore and the rest of the name.
        assertTrue(String.valueOf(StubServer.get("pc1", "CustomerImage")).matches("http://127.0.0.1:18765/okapi.com/congoFranc/Uploaded/\\d+_.*"));
    }

    /** The cashier or agent settings from the home's bar, past the password gate (a wrong password is refused). */
    static CashierSettingsActivity agentSettings(String user, Class<? extends CashierSettingsActivity> screen) {
        MainActivityWithTabs home = home(user);
        click(home, R.id.Settings);
        CashierSettingsActivity settings = next(home, screen);
        // The layout that holds the password gate; it must still be shown after a wrong password
        // and hidden after the right one.
        View gate = settings.findViewById(R.id.Rl_PayWithOkapi);
        type(settings, R.id.edtPin, "Pass@9999");
        click(settings, R.id.btn_AddOkapi);
        // texts() collects the screen's visible strings; the refusal text and a still-shown gate
        // are asserted together.
        assertTrue(texts(settings).contains("Invalid password!") && gate.isShown());
        type(settings, R.id.edtPin, "Pass@1234");
        click(settings, R.id.btn_AddOkapi);
        // Checked at once without a wait, so the gate must close synchronously on the right
        // password.
        assertFalse(gate.isShown());
        // The user's e-mail appearing shows the details have loaded, which must happen before the
        // phone field is overwritten.
        waitFor(settings, user + "@example.com");
        type(settings, R.id.edt_companyinfo_phone_no, "+243810000099");
        // Three taps of next bring the wizard to the page with the submit and photo buttons that
        // the callers use.
        for (int i = 0; i < 3; i++) click(settings, R.id.btn_next);
        return settings;
    }

    @Test
    public void cashierSavesAndSeesItsAgent() throws Exception {
        CashierSettingsActivity settings = agentSettings("cashier1", CashierSettingsActivity.class);
        picture(settings, R.id.btn_takePic);
        click(settings, R.id.btn_Submit);
        waitFor(settings, "Information updated successfully");
        assertEquals("+243810000099", StubServer.get("cashier1", "Mobile"));
        assertTrue(String.valueOf(StubServer.get("cashier1", "CustomerImage")).contains("/Uploaded/"));
        // One more next after saving opens a page that shows the cashier's agent's cash-point
        // name.
        click(settings, R.id.btn_next);
        waitFor(settings, "Mbala Cash Point");
    }

    @Test
    public void agentSavesAndBrowsesSubAgents() throws Exception {
        CashierSettingsActivity settings = agentSettings("agent1", AgentSettingsActivity.class);
        // The agent saves without a new picture; only the phone number is checked on the server.
        click(settings, R.id.btn_Submit);
        waitFor(settings, "Information updated successfully");
        assertEquals("+243810000099", StubServer.get("agent1", "Mobile"));
        click(settings, R.id.btn_next);
        click(settings, R.id.btn_next);
        // After two more next taps, the sub-agents page must show the text " 2 ", with a space on
        // each side.
        waitFor(settings, " 2 ");
        ListView subs = settings.findViewById(R.id.listview_subagent);
        SearchView search = settings.findViewById(R.id.edtSearchSubagent);
        // Filters the list without submitting the query; laidOut() then lets the list redraw its
        // rows for the filter.
        search.setQuery("till", false);
        laidOut();
        shadowOf(subs).performItemClick(0); // each row opens its own sub-agent, whichever row the list drew last
        // Tapping row 0 shows that sub-agent's code, and tapping row 1 the next one, so each row
        // must keep its own item after filtering.
        waitFor(settings, "RC/KIN/5002");
        shadowOf(subs).performItemClick(1);
        waitFor(settings, "RC/KIN/5003");
        search.setQuery("ndjili", false);
        // A second query narrows the adapter to exactly one sub-agent.
        waitUntil(() -> subs.getAdapter().getCount() == 1);
    }

    @Test
    public void companyCustomerBehindPassword() throws Exception {
        MainActivityWithTabs home = home("cc1");
        click(home, R.id.SettingsCC);
        CompanyCustomerSettingsActivity settings = next(home, CompanyCustomerSettingsActivity.class);
        View gate = settings.findViewById(R.id.fl_enter_password);
        // The customer's name shows while the password gate is still up, so the details load
        // before the gate is passed.
        waitFor(settings, "Didier");
        type(settings, R.id.edtEnterPassword, "Pass@9999");
        click(settings, R.id.btnOk);
        assertTrue(texts(settings).contains(settings.getString(R.string.invalid_password)) && gate.isShown());
        type(settings, R.id.edtEnterPassword, "Pass@1234");
        click(settings, R.id.btnOk);
        assertFalse(gate.isShown());
        type(settings, R.id.edtAddress1, "9 Avenue du Port");
        // The first page has its own save button; its confirmation text and the stored address
        // both have to match.
        click(settings, R.id.btn_save1);
        waitFor(settings, settings.getString(R.string.er_setting_updated));
        assertEquals("9 Avenue du Port", StubServer.get("cc1", "Address"));
        click(settings, R.id.btn_next);
        // Two taps of next reach the third page, where the photo button and btn_save3 live.
        click(settings, R.id.btn_next);
        picture(settings, R.id.btn_takePic);
        click(settings, R.id.btn_save3);
        // No message is awaited on this page, so the test polls the stub server until the stored
        // image path contains the Uploaded folder.
        waitUntil(() -> String.valueOf(StubServer.get("cc1", "CustomerImage")).contains("/Uploaded/"));
    }
}
