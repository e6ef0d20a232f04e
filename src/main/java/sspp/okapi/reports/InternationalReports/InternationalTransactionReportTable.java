package sspp.okapi.reports.InternationalReports;

import android.content.Intent;
import android.os.Bundle;

import sspp.okapi.util.UtilHelper;

/**
 * The international transaction table that both report filters (agent and premium customer) open.
 * It is the agent table, which pages with the report operation of the user's type; the filters
 * send the totals as doubles, and the table shows them as text.
 */
public class InternationalTransactionReportTable extends InternationalTransactionReportTableAgent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getStringExtra("totalAmount") == null)
            intent.putExtra("totalAmount", UtilHelper.FormatDouble(intent.getDoubleExtra("totalAmount", 0)));
        if (intent.getStringExtra("totalFee") == null)
            intent.putExtra("totalFee", UtilHelper.FormatDouble(intent.getDoubleExtra("totalFee", 0)));
        super.onCreate(savedInstanceState);
    }
}
