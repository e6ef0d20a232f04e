package sspp.okapi.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ListView;

import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sspp.okapi.AppTest;
import sspp.okapi.ApplicationClass;
import sspp.okapi.Insurance.AgentUpgradeInsurance;
import sspp.okapi.Insurance.BuyInsuranceSearchCustActivity;
import sspp.okapi.Insurance.BuyInsuranceSearchProductActivity;
import sspp.okapi.Insurance.BuyInsuranceTermsCondition;
import sspp.okapi.Insurance.BuyInsuranceTransactionDetailsActivity;
import sspp.okapi.Insurance.ClaimInsuranceStatusActivity;
import sspp.okapi.Insurance.FIleClaimSelectProductActivity;
import sspp.okapi.Insurance.FileClaimThirdPartyActivity;
import sspp.okapi.Insurance.FileClaimUploadDocumentsActivity;
import sspp.okapi.Insurance.MyInsuranceMyProductsActivity;
import sspp.okapi.Insurance.MyProductsDetailsActivity;
import sspp.okapi.Insurance.SearchCustomerUpgradeInsuranceAgentActivity;
import sspp.okapi.Insurance.SelectPackageActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import stubserver.StubServer;

/** J64-J68: buying, upgrading and viewing insurance, filing claims and following them, from the home screen. */
public class InsuranceTest extends AppTest {
    static final Set<Object> pending = ConcurrentHashMap.newKeySet();

    @Before
    public void follow() {
        pending.clear();
        ApplicationClass.getInstance().getRequestQueue().addRequestEventListener((q, e) -> {
            if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.add(q);
            else if (e == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.remove(q);
        });
    }

    /** J64 for a premium customer: product, package, terms, then start date, a child beneficiary, PIN; the receipt shows the kept transaction. */
    @Test
    public void buyAsPremiumCustomer() {
        double before = StubServer.balanceOf("pc1");
        BuyInsuranceTransactionDetailsActivity d = details(open("pc1", R.id.ibtnPremInsurance, R.id.ebtnBuyInsurancePrem, BuyInsuranceSearchProductActivity.class), "LIFE COVER", "Life Basic");
        click(d, R.id.btn_next);
        waitUntil(pending::isEmpty);
        click(d, R.id.btn_next);
        shows(d, R.string.er_select_insurance_start_date);
        pick(d, R.id.txtStartDate, LocalDate.now().plusDays(1));
        click(d, R.id.btn_next);
        click(d, R.id.btn_add_child);
        type(d, R.id.edt_popup_firstname, "Amani");
        type(d, R.id.edt_popup_lastname, "Lumbu");
        pick(d, R.id.edt_popup_dob, LocalDate.now().minusYears(20));
        shows(d, R.string.er_child_age_shud_be_less_than_18);
        pick(d, R.id.edt_popup_dob, LocalDate.now().minusYears(6));
        click(d, R.id.btn_popup_ok);
        click(d, R.id.btn_next);
        type(d, R.id.edt_securitycode_pc, "3333");
        click(d, R.id.btn_Execute_pc);
        waitUntil(() -> visible(d, R.id.SuccessLayout));
        assertReceipt(d);
        assertEquals(before - 15000 - 500, StubServer.balanceOf("pc1"), 0.001);
    }

    /** J64 for an agent: the customer by mobile number, then Motor Third Party with its own fields and a log book picked from the phone; the agent's float pays in cash. */
    @Test
    public void buyMotorAsAgent() throws Exception {
        double agent = StubServer.balanceOf("agent1");
        BuyInsuranceSearchCustActivity c = open("agent1", R.id.ibtnInsurance, R.id.ebtnBuyInsurance, BuyInsuranceSearchCustActivity.class);
        find(c);
        BuyInsuranceTransactionDetailsActivity d = details(next(c, BuyInsuranceSearchProductActivity.class), "MOTOR THIRD PARTY", "Motor Standard");
        click(d, R.id.btn_next);
        click(d, R.id.cbCash);
        click(d, R.id.btn_next);
        pick(d, R.id.txtStartDate, LocalDate.now().plusDays(1));
        ListView list = d.findViewById(R.id.listViewMotorTPDynamicControls);
        waitUntil(() -> list.getAdapter() != null);
        View[] rows = {row(list, 0), row(list, 1), row(list, 2)};
        find(rows[0], EditText.class).setText("12AB05");
        click(d, R.id.btn_next);
        waitUntil(() -> texts(d).contains("Plate numbers look like 1234AB05"));
        find(rows[0], EditText.class).setText("1234AB05");
        Spinner type = find(rows[1], Spinner.class);
        type.setSelection(1);
        type.getOnItemSelectedListener().onItemSelected(type, null, 1, 1); // a spinner reports its choice once laid out
        attach(find(rows[2], Button.class), "logbook.pdf");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(d, R.id.btn_next);
        click(d, R.id.btn_next);
        click(d, R.id.checkBoxId);
        click(d, R.id.checkBoxPic);
        click(d, R.id.btn_Execute_agent);
        waitUntil(() -> visible(d, R.id.SuccessLayout));
        assertReceipt(d);
        assertEquals(agent - 30000 - 500, StubServer.balanceOf("agent1"), 0.001);
        String plan = StubServer.get(null, "InsuranceRegistrations").toString();
        assertTrue(plan, plan.contains("{\"Id\":201,\"Value\":\"1234AB05\"},{\"Id\":202,\"Value\":\"Car\"},{\"Id\":203,\"Value\":\"1_logbook.pdf\"}"));
    }

    /** J64: Next shows on the terms only once they are ticked. */
    @Test
    public void termsMustBeTickedFirst() {
        Activity products = open("pc1", R.id.ibtnPremInsurance, R.id.ebtnBuyInsurancePrem, BuyInsuranceSearchProductActivity.class);
        choose(products.findViewById(R.id.lv_SearchProduct), "LIFE COVER");
        click(products, R.id.btn_next);
        SelectPackageActivity s = next(products, SelectPackageActivity.class);
        choose(s.findViewById(R.id.listViewPackage), "Life Basic");
        click(s, R.id.btn_next);
        BuyInsuranceTermsCondition t = next(s, BuyInsuranceTermsCondition.class);
        assertFalse(t.findViewById(R.id.btn_next).isShown());
        click(t, R.id.cbTermsConditions);
        assertTrue(t.findViewById(R.id.btn_next).isShown());
    }

    /** J65: an agent upgrades pc1's Funeral Basic to Funeral Plus; pc1 pays the premium difference and the fee on it, with pc1's secure code. */
    @Test
    public void upgradeAsAgent() {
        double before = StubServer.balanceOf("pc1");
        SearchCustomerUpgradeInsuranceAgentActivity c = open("agent1", R.id.ibtnInsurance, R.id.ebtnUpgradeInsurance, SearchCustomerUpgradeInsuranceAgentActivity.class);
        find(c);
        AgentUpgradeInsurance plans = next(c, AgentUpgradeInsurance.class);
        ListView list = plans.findViewById(R.id.lv_SearchProduct);
        assertEquals(2, list.getAdapter().getCount());
        View funeral = row(list, 1);
        assertTrue(texts(funeral).contains("FUNERAL COVER"));
        funeral.findViewById(R.id.btn_Upgrade).performClick();
        BuyInsuranceTransactionDetailsActivity d = details(next(plans, SelectPackageActivity.class), "Funeral Plus");
        click(d, R.id.btn_next);
        click(d, R.id.btn_next);
        type(d, R.id.edt_securitycode, "313131");
        click(d, R.id.checkBoxId);
        click(d, R.id.checkBoxPic);
        click(d, R.id.btn_Execute_agent);
        waitUntil(() -> visible(d, R.id.SuccessLayout));
        assertReceipt(d);
        assertEquals(before - 8000 - 500, StubServer.balanceOf("pc1"), 0.001);
        assertTrue(StubServer.get(null, "InsuranceRegistrations").toString().contains("\"CustomerRegisteredPlanId\":502,\"CustomerId\":201,\"ProductId\":3,\"packageId\":32"));
    }

    /** J66: pc1's products with their packages and premiums; a product's details list its package's benefits. */
    @Test
    public void myProducts() {
        MyInsuranceMyProductsActivity m = open("pc1", R.id.ibtnPremInsurance, R.id.ebtnMyInsurancePrem, MyInsuranceMyProductsActivity.class);
        ListView list = m.findViewById(R.id.lv_SearchProduct);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View health = row(list, 0);
        assertTrue(texts(health).toString(), texts(health).containsAll(List.of("FAMILY HEALTH", "AFYA ASSURANCE", "CDF 20000.00")));
        health.findViewById(R.id.btn_Details).performClick();
        MyProductsDetailsActivity d = next(m, MyProductsDetailsActivity.class);
        ListView benefits = d.findViewById(R.id.lv_Benefits);
        waitUntil(() -> benefits.getAdapter() != null);
        assertEquals("Health Basic", text(d, R.id.txt_Package));
        assertEquals(2, benefits.getAdapter().getCount());
        assertTrue(texts(row(benefits, 1)).containsAll(List.of("Doctor visits", "10")));
    }

    /** J67 for the customer: a Family Health doctor visit within the claim limit, with three documents; the success panel shows the kept claim. */
    @Test
    public void claimForSelf() throws Exception {
        FIleClaimSelectProductActivity c = claim(1, 2);
        assertEquals("CDF 10000.0", text(c, R.id.txtMaxAmountPerClaim));
        type(c, R.id.edtAmount, "15000");
        click(c, R.id.btn_next);
        shows(c, R.string.error_claim_amount_exceeds_max_amount);
        type(c, R.id.edtAmount, "8000");
        click(c, R.id.btn_next);
        FileClaimUploadDocumentsActivity u = next(c, FileClaimUploadDocumentsActivity.class);
        click(u, R.id.btn_Submit);
        shows(u, R.string.error_upload_atleast_one_file);
        for (String f : new String[]{"bill.pdf", "receipt.jpg", "report.png"}) attach(u.findViewById(R.id.btn_Browse), f);
        assertFalse(u.findViewById(R.id.btn_Browse).isEnabled());
        submit(u, "\"Amount\":8000,\"Files\":[\"1_bill.pdf\",\"2_receipt.jpg\",\"3_report.png\"]");
    }

    /** J67 for a third party: the Funeral Cover beneficiary is not a customer; a number that is already registered is refused first. */
    @Test
    public void claimForThirdParty() throws Exception {
        FIleClaimSelectProductActivity c = claim(2, 1);
        type(c, R.id.edtAmount, "300000");
        click(c, R.id.btn_next);
        FileClaimThirdPartyActivity t = next(c, FileClaimThirdPartyActivity.class);
        click(t, R.id.ibtn_nonOkapiCustomer);
        String[][] person = {{"" + R.id.edt_firstName, "Grace"}, {"" + R.id.edt_lastName, "Mbuyi"}, {"" + R.id.edt_mobile, "+243810000004"},
                {"" + R.id.edt_idNumber, "CD7654321"}, {"" + R.id.edt_adress, "12 Avenue Kasa-Vubu"}, {"" + R.id.edt_city, "Kinshasa"}};
        for (String[] f : person) type(t, Integer.parseInt(f[0]), f[1]);
        click(t, R.id.btn_next);
        shows(t, R.string.er_number_already_registered);
        type(t, R.id.edt_mobile, "+243899000111");
        click(t, R.id.btn_next);
        FileClaimUploadDocumentsActivity u = next(t, FileClaimUploadDocumentsActivity.class);
        attach(u.findViewById(R.id.btn_Browse), "certificate.pdf");
        submit(u, "\"Amount\":300000,\"Claimant\":{\"VIPCustomerId\":0,\"MobileNumber\":\"+243899000111\",\"FirstName\":\"Grace\"");
    }

    /** J68: the claim an agent filed for pc1 shows in pc1's claim list and in the agent's, with its status and approved amount. */
    @Test
    public void claimStatus() {
        String[][] users = {{"pc1", "" + R.id.ibtnPremInsurance, "" + R.id.ebtnViewClaimPrem}, {"agent1", "" + R.id.ibtnInsurance, "" + R.id.ebtnViewClaim}};
        for (String[] u : users) {
            ClaimInsuranceStatusActivity s = open(u[0], Integer.parseInt(u[1]), Integer.parseInt(u[2]), ClaimInsuranceStatusActivity.class);
            ListView list = s.findViewById(R.id.listViewClaimReport);
            waitUntil(() -> list.getAdapter() != null);
            assertEquals(1, list.getAdapter().getCount());
            List<String> row = texts(row(list, 0));
            assertTrue(row.toString(), row.containsAll(List.of("10-09-26", "601", "Patrice Lumbu", "Family Health", "Hospital stay", "Approved", "55000.00")));
        }
    }

    /** The server's own checks on a purchase: a wrong PIN, then a wallet that can't pay; nothing is bought or paid. */
    @Test
    public void buyRefusals() {
        StubServer.setBalance("pc1", "congoFranc", 10000);
        BuyInsuranceTransactionDetailsActivity d = details(open("pc1", R.id.ibtnPremInsurance, R.id.ebtnBuyInsurancePrem, BuyInsuranceSearchProductActivity.class), "LIFE COVER", "Life Basic");
        click(d, R.id.btn_next);
        pick(d, R.id.txtStartDate, LocalDate.now().plusDays(1));
        click(d, R.id.btn_next);
        click(d, R.id.btn_next);
        for (String[] pin : new String[][]{{"1234", "invalid_pincode"}, {"3333", "er_insufficient_balance"}}) {
            type(d, R.id.edt_securitycode_pc, pin[0]);
            click(d, R.id.btn_Execute_pc);
            shows(d, d.getResources().getIdentifier(pin[1], "string", d.getPackageName()));
        }
        assertEquals(10000, StubServer.balanceOf("pc1"), 0.001);
        assertFalse(StubServer.get(null, "InsuranceRegistrations").toString().contains("\"ProductId\":4"));
    }

    /** pc1 opens the claim screen and chooses the product and its benefit (rows after the spinners' placeholder). */
    static FIleClaimSelectProductActivity claim(int product, int benefit) {
        FIleClaimSelectProductActivity c = open("pc1", R.id.ibtnPremInsurance, R.id.ebtnClaimInsurancePrem, FIleClaimSelectProductActivity.class);
        for (int[] s : new int[][]{{R.id.spSelectPoduct, product}, {R.id.spSelectBenefit, benefit}}) {
            Spinner sp = c.findViewById(s[0]);
            waitUntil(() -> pending.isEmpty() && sp.getCount() > s[1]);
            sp.setSelection(s[1]);
        }
        waitUntil(() -> pending.isEmpty() && visible(c, R.id.edtAmount));
        return c;
    }

    /** Looks pc1 up by mobile number and goes on once the customer is shown. */
    static void find(Activity c) {
        type(c, R.id.edt_CustNo, PC1);
        click(c, R.id.btn_Submit);
        waitUntil(() -> visible(c, R.id.btn_next) && pending.isEmpty());
        click(c, R.id.btn_next);
    }

    /** Browses from the button to a new file in the phone's storage and picks it. */
    static void attach(View browse, String name) throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), name.getBytes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(browse.performClick());
        choose(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), name);
    }

    /** Sends the documents and the claim; the success panel shows the number of the claim the server kept, as described. */
    static void submit(FileClaimUploadDocumentsActivity u, String kept) {
        click(u, R.id.btn_Submit);
        waitUntil(() -> visible(u, R.id.SuccessLayout));
        String claims = StubServer.get(null, "InsuranceClaims").toString();
        assertTrue(claims, claims.contains("{\"ClaimId\":" + text(u, R.id.txtClaimId) + ",\"CustomerId\":201,") && claims.contains(kept));
    }

    static final String PC1 = "+243810000003";

    static Activity home(String user) {
        Activity home = login(user, MainActivityWithTabs.class);
        waitUntil(pending::isEmpty);
        return home;
    }

    /** Logs in, opens the home's insurance group and taps its entry; returns the screen started. */
    static <T extends Activity> T open(String user, int group, int entry, Class<T> screen) {
        Activity home = home(user);
        click(home, group);
        click(home, entry);
        return next(home, screen);
    }

    /** From the product list: the product, its package, the ticked terms; returns the details screen once the fee is known. */
    static BuyInsuranceTransactionDetailsActivity details(Activity products, String product, String pack) {
        choose(products.findViewById(R.id.lv_SearchProduct), product);
        click(products, R.id.btn_next);
        return details(next(products, SelectPackageActivity.class), pack);
    }

    /** The package, the ticked terms; returns the details screen once the fee is known. */
    static BuyInsuranceTransactionDetailsActivity details(SelectPackageActivity s, String pack) {
        choose(s.findViewById(R.id.listViewPackage), pack);
        click(s, R.id.btn_next);
        BuyInsuranceTermsCondition t = next(s, BuyInsuranceTermsCondition.class);
        click(t, R.id.cbTermsConditions);
        click(t, R.id.btn_next);
        BuyInsuranceTransactionDetailsActivity d = next(t, BuyInsuranceTransactionDetailsActivity.class);
        waitUntil(pending::isEmpty);
        return d;
    }

    /** A row of the list as its adapter builds it (the drafted layout leaves the list no height to lay rows out). */
    static View row(ListView list, int i) { return list.getAdapter().getView(i, null, list); }

    /** The first view of the type in the tree. */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the list row that shows the text. */
    static void choose(ListView list, String text) {
        waitUntil(() -> list.getAdapter() != null && pending.isEmpty());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                waitUntil(() -> true);
                return;
            }
        }
        fail("no row " + text);
    }

    /** Chooses the day in the date dialog that the view opens. */
    static void pick(Activity a, int id, LocalDate day) {
        click(a, id);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(pending::isEmpty);
    }

    /** The success panel shows the number of the insurance payment the server kept. */
    static void assertReceipt(Activity a) {
        String t = StubServer.txJson(-1);
        assertTrue(t, t.contains("\"Type\":\"Insurance\"") && t.contains("\"TransactionNumber\":\"" + text(a, R.id.txtTransactionId) + "\""));
    }

    static void shows(Activity a, int message) {
        String m = a.getString(message);
        waitUntil(() -> texts(a).contains(m));
    }

    static boolean visible(Activity a, int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }
}
