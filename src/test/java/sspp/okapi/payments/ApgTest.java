/*
 * Runs transfers abroad through the screens, to a foreign wallet and to a foreign bank account,
 * then checks the stub server's record and balances. Both tests share senderAndCountry, which
 * searches the sender and picks a destination, and execute, which enters the PIN and checks the
 * receipt against the server's last transaction.
 */
package sspp.okapi.payments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import sspp.okapi.APG.APGServicesSuccess;
import sspp.okapi.APG.OkapiToAPGBank;
import sspp.okapi.APG.OkapiToAPGWallet;
import sspp.okapi.R;
import stubserver.StubServer;

/** J46, J47: an agent sends a searched customer's money to a wallet or a bank account abroad. */
public class ApgTest extends PayTest {
    /** Searches the sender as the agent does (type the number, then tap the country list) and picks Kenya. */
    static void senderAndCountry(Activity a) {
        a.findViewById(R.id.edt_sender).requestFocus();
        type(a, R.id.edt_sender, "+243810000003");
        click(a, R.id.ll_dummyLayoutSpinner);
        // Waiting for the searched customer's name ensures the search reply is in before the
        // country is chosen.
        shows(a, "Patrice Lumbu");
        choose(a, R.id.sp_countries, 1);
        // The transaction fields become visible only once a country has been chosen.
        waitUntil(() -> a.findViewById(R.id.ll_TransactionDetail).getVisibility() == View.VISIBLE);
    }

    /** Executes, then checks the receipt shows the server's last transaction, made for the searched sender. */
    static void execute(Activity a, String code) {
        type(a, R.id.edt_PinCode, code);
        click(a, R.id.ibtn_execute);
        APGServicesSuccess done = next(a, APGServicesSuccess.class);
        assertEquals(lastTx("TransactionNumber"), ((TextView) done.findViewById(R.id.txtTransactionNumber)).getText().toString());
        // Id 201 is the searched sender in the stub's data, not the user running the screen.
        assertEquals("201", lastTx("SenderCustomerId"));
    }

    @Test
    public void agentSendsToForeignWallet() {
        OkapiToAPGWallet a = open("agent1", OkapiToAPGWallet.class, R.id.ibtnOkapiToOthersAgent, R.id.ebtnOkapiToOtherWalletsAgent);
        // Executing before any sender search must only show the search-first error.
        click(a, R.id.ibtn_execute);
        shows(a, string(a, R.string.Exception_PleaseSearchSenderCustomerFirst));
        senderAndCountry(a);
        choose(a, R.id.sp_wallets, 1);
        type(a, R.id.edt_WalletNumber, "+254700111222");
        type(a, R.id.edt_Amount, "50000");
        execute(a, "1111");
        // The agent pays the amount plus a 500 fee, 1% of 50000: 5000000 - 50000 - 500 = 4949500.
        assertEquals(5000000 - 50000 - 500, StubServer.balanceOf("agent1"), 0.001);
    }

    @Test
    public void cashierSendsToForeignBankAccount() {
        OkapiToAPGBank a = open("cashier1", OkapiToAPGBank.class, R.id.ibtnOkapiToOthersAgent, R.id.ebtnOkapiToBanksAgent);
        senderAndCountry(a);
        choose(a, R.id.sp_banks, 1);
        type(a, R.id.edt_BankAccountNumber, "0123456789");
        type(a, R.id.edt_BeneficiaryFirstName, "Akinyi");
        type(a, R.id.edt_BeneficiaryLastName, "Odhiambo");
        choose(a, R.id.sp_sourceOfFunds, 1);
        choose(a, R.id.sp_purposeOfTransaction, 2);
        type(a, R.id.edt_Amount, "100000");
        execute(a, "2222");
        // Here the fee is 1000 on 100000, so the cashier ends at 1000000 - 100000 - 1000 = 899000.
        assertEquals(1000000 - 100000 - 1000, StubServer.balanceOf("cashier1"), 0.001);
    }
}
