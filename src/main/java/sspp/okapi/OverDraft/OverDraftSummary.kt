package sspp.okapi.OverDraft

import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import sspp.okapi.BaseActivity
import sspp.okapi.R
import sspp.okapi.util.UtilHelper
import sspp.okapi.widget.CustomImageButton
import sspp.okapi.widget.CustomTextView

/**
 * Result of an overdraft application: the Amount, Status, Date and Message extras that OverDraft
 * takes from the reply's Summary. Done goes home.
 */
class OverDraftSummary : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same shape as the loan application result, so it shares that screen's layout.
        setContentView(R.layout.activity_loan_application_success)
        // The result has no cancel or next step; only Done remains.
        findViewById<CustomImageButton>(R.id.btn_cancel).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_next_light).visibility = View.GONE
        // A missing amount shows only the currency code. Amount and total always show the same
        // text.
        val amount = this.currency(intent.getStringExtra("Amount") ?: "")
        findViewById<CustomTextView>(R.id.txtAmount).text = amount
        findViewById<CustomTextView>(R.id.txtTotalAmount).text = amount
        findViewById<CustomTextView>(R.id.txtStatus).text = intent.getStringExtra("Status")
        findViewById<CustomTextView>(R.id.txtTransactionDate).text = intent.getStringExtra("Date")
        findViewById<CustomTextView>(R.id.txtMessage).text = intent.getStringExtra("Message")
        findViewById<CustomImageButton>(R.id.btnDone).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // super runs first so the keyboard is hidden, as on every screen.
        super.onClick(view)
        // A null view gets only the base handling.
        if (view?.id == R.id.btnDone) UtilHelper.returnToDashboard(this)
    }

    override fun onRequestCompleted(response: String?, mode: String?) {
    }
}
