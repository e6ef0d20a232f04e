/*
 * Loads the customer's overdraft state, then shows either the status of an existing request or a
 * form to apply for a new one. Both server calls pass this activity as the callback together with
 * a mode string, and onRequestCompleted dispatches on that string. The details response shows
 * exactly one of two sections, the request detail panel or the apply section, and it also stores
 * the default amount. The apply call later falls back to that stored amount, so it depends on the
 * details having been loaded first. A successful application passes the returned summary fields to
 * the summary screen.
 */
package sspp.okapi.OverDraft

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.text.HtmlCompat

import org.json.JSONException
import org.json.JSONObject

import sspp.okapi.BaseActivity
import sspp.okapi.R
import sspp.okapi.business.LoanBusiness
import sspp.okapi.session.SessionManager
import sspp.okapi.util.UtilHelper
import sspp.okapi.widget.CustomAnimationBar
import sspp.okapi.widget.CustomEditText
import sspp.okapi.widget.CustomErrorMessage
import sspp.okapi.widget.CustomImageButton
import sspp.okapi.widget.CustomTextView

class OverDraft : BaseActivity() {

    lateinit var context: Context
    private lateinit var adapterOverDraftLimits: AdapterOverDraftLimits

    /**
     * Assigned only when the details response succeeds. callApplyForOverDraft reads it when the
     * amount box is empty, so applying before that response has arrived throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var defaultOverDraftAmount: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_over_draft)
        context = this
        findViewById<CustomImageButton>(R.id.btn_cancel).setOnClickListener(this)
        findViewById<CustomImageButton>(R.id.btnCancelOverDraftRequest).setOnClickListener(this)
        findViewById<CustomImageButton>(R.id.btnApplyOverDraftRequest).setOnClickListener(this)
        findViewById<CustomImageButton>(R.id.btnApply).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_next_light).visibility = View.GONE
        findViewById<CustomAnimationBar>(R.id.Anibar).visibility = View.GONE
        findViewById<CustomTextView>(R.id.txtCurrency).text = this.currency("")

        // Every section starts hidden; the details response decides which of them to show.
        findViewById<LinearLayout>(R.id.ll_apply).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_overDraftSlabLimits).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_CoolDown).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_overDraftRequestDetail).visibility = View.GONE
        // keeps the parent from intercepting scroll gestures on the slab list
        findViewById<ListView>(R.id.lv_OverDraftSlabs).setOnTouchListener { view, motionEvent ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            // Returning false leaves the touch event unconsumed, so the ListView still scrolls
            // itself while the parent is told not to steal the gesture.
            false
        }


        callGetCustomerOverDraftDetails()
    }

    private fun callGetCustomerOverDraftDetails() {

        try {

            // The mode string must match the literal tested in onRequestCompleted, or the response
            // is silently ignored.
            LoanBusiness.GetCustomerOverDraftDetails(
                SessionManager.getVIPCustomerId(context), context, this, "GetCustomerOverDraftDetails"
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun callApplyForOverDraft() {

        try {
            val vipCustomerId = SessionManager.getVIPCustomerId(context)

            val amount =  // the default over draft amount is used when no amount was entered
                if (findViewById<CustomEditText>(R.id.edtAmount).text.isEmpty())
                    defaultOverDraftAmount
                else
                    findViewById<CustomEditText>(R.id.edtAmount).text.toString()


            LoanBusiness.ApplyForOverDraft(
                vipCustomerId, amount, context, this, "ApplyForOverDraft"
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onRequestCompleted(response: String?, mode: String?) {

        // Parsing happens before the mode check, so any response that is not a JSON object throws
        // here whatever the mode is.
        val objresponse = JSONObject(response)


        // The value is turned into text and then into a Boolean, so a JSON true or the string
        // "true" in any letter case gives true, while something like 1 gives false. A missing key
        // throws.
        val isSuccess = objresponse["IsSuccess"].toString().toBoolean()

        if (mode == "GetCustomerOverDraftDetails") {
            if (isSuccess) {

                val hasApplied = objresponse.getBoolean("HasAppliedForOverDraft")
                // Stored before checking hasApplied, so it is set even when the apply section
                // never appears.
                defaultOverDraftAmount = objresponse.getString("DefaultOverDraftAmount")

                if (hasApplied) {

                    val requestStatus = objresponse.getString("OverDraftRequestStatus")

                    val requestStatusId = objresponse.getInt("OverDraftRequestStatusId")


                    // Declined (3) shows the status line and a cool-down bar, and hides both
                    // amount lines.
                    if (requestStatusId == EnOverDraftRequestStatus.Declined.value) {


                        val html = getString(R.string.msg_request_is_in) + " <b>" + requestStatus + "</b> "
                        findViewById<CustomTextView>(R.id.txtRequestStatus).text = HtmlCompat.fromHtml(html, 0)

                        findViewById<CustomTextView>(R.id.txtAssignedAmount).visibility = View.GONE
                        findViewById<CustomTextView>(R.id.txtRemainingAmount).visibility = View.GONE
                        findViewById<CustomTextView>(R.id.txtRequestStatus).visibility = View.VISIBLE


                        // For a CoolDownPercentage of 40 the bar's progress becomes 40 and the
                        // label reads "40%".
                        val coolDownPercentage = objresponse.getInt("CoolDownPercentage")

                        findViewById<ProgressBar>(R.id.progressBar).progress = coolDownPercentage
                        findViewById<CustomTextView>(R.id.txtProgressCoolDown).text = "${coolDownPercentage}%"

                        findViewById<LinearLayout>(R.id.ll_CoolDown).visibility = View.VISIBLE


                    } else if (requestStatusId == EnOverDraftRequestStatus.Assigned.value) {



                        // Assigned (4) shows the status together with the assigned and remaining
                        // amounts. Both amounts go through currency, and each is bolded with HTML.
                        val assignedOverDraftAmount = objresponse.getString("AssignedOverDraftAmount")


                        val remainingOverDraftAmount = objresponse.getString("RemainingOverDraftAmount")


                        val html = getString(R.string.msg_request_is_in) + " <b>" + requestStatus + "</b> "
                        findViewById<CustomTextView>(R.id.txtRequestStatus).text = HtmlCompat.fromHtml(html, 0)


                        val htmlAssigned =
                            getString(R.string.msg_assigned_amount) + " <b>" + this.currency(
                                assignedOverDraftAmount
                            ) + "</b>"

                        findViewById<CustomTextView>(R.id.txtAssignedAmount).text =
                            HtmlCompat.fromHtml(htmlAssigned, 0)


                        val htmlRemaining =
                            getString(R.string.msg_remaining_amount_is) + " <b>" + this.currency(
                                remainingOverDraftAmount
                            ) + "</b>"


                        findViewById<CustomTextView>(R.id.txtRemainingAmount).text =
                            HtmlCompat.fromHtml(htmlRemaining, 0)



                        findViewById<CustomTextView>(R.id.txtAssignedAmount).visibility = View.VISIBLE
                        findViewById<CustomTextView>(R.id.txtRemainingAmount).visibility = View.VISIBLE
                        findViewById<CustomTextView>(R.id.txtRequestStatus).visibility = View.VISIBLE

                    } else {
                        // Any other status id, such as Pending (1) or Approved (2), shows only the
                        // status line.
                        val html = getString(R.string.msg_request_is_in) + " <b>" + requestStatus + "</b> "
                        findViewById<CustomTextView>(R.id.txtRequestStatus).text = HtmlCompat.fromHtml(html, 0)

                        findViewById<CustomTextView>(R.id.txtAssignedAmount).visibility = View.GONE
                        findViewById<CustomTextView>(R.id.txtRemainingAmount).visibility = View.GONE
                        findViewById<CustomTextView>(R.id.txtRequestStatus).visibility = View.VISIBLE
                    }

                    // The detail panel is shown for every status once a request exists; the apply
                    // section stays hidden.
                    findViewById<LinearLayout>(R.id.ll_overDraftRequestDetail).visibility = View.VISIBLE

                } else {

                    // No request exists yet, so the slab list and the apply form are set up
                    // instead.
                    val overDraftType = objresponse.getInt("OverDraftType")

                    // Over draft type 1 displays the slab limits
                    if (overDraftType == 1) {
                        val customerOverDraftSlabs = objresponse.getJSONArray("CustomerOverDraftSlabs")


                        adapterOverDraftLimits = AdapterOverDraftLimits(context, customerOverDraftSlabs)
                        val listView = findViewById<ListView>(R.id.lv_OverDraftSlabs)
                        listView.adapter = adapterOverDraftLimits

                        findViewById<LinearLayout>(R.id.ll_overDraftSlabLimits).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_overDraftSlabLimits).visibility = View.GONE
                    }
                    // When OverDraftApproval is 1 the amount entry is hidden and only the default amount is offered
                    val overDraftApproval = objresponse.getInt("OverDraftApproval")

                    if (overDraftApproval == 1) {

                        findViewById<CustomTextView>(R.id.txtAmount).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_Amount).visibility = View.GONE
                        findViewById<CustomTextView>(R.id.txtOverDraftNote).visibility = View.GONE

                        val html =
                            getString(R.string.msg_will_get_amount) + " <b>" + this.currency(defaultOverDraftAmount) + "</b>. " + getString(
                                R.string.apply_now
                            ) + '?'
                        findViewById<CustomTextView>(R.id.txtDefaultAmount).text = HtmlCompat.fromHtml(html, 0)

                    } else {

                        findViewById<CustomTextView>(R.id.txtAmount).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_Amount).visibility = View.VISIBLE
                        findViewById<CustomTextView>(R.id.txtOverDraftNote).visibility = View.VISIBLE

                        val html =
                            getString(R.string.over_draft_default_amount) + " <b>" + this.currency(defaultOverDraftAmount) + "</b>"
                        findViewById<CustomTextView>(R.id.txtDefaultAmount).text = HtmlCompat.fromHtml(html, 0)

                    }

                    // The apply section is shown whatever the overdraft type and approval values
                    // are.
                    findViewById<LinearLayout>(R.id.ll_apply).visibility = View.VISIBLE

                }


            } else {
                // A failed details response shows the server's Error text in the main error view.
                val ObjError = objresponse.getString("Error")
                findViewById<CustomErrorMessage>(R.id.errormessage).ShowErrorMessage(context, ObjError)
            }
        } else if (mode == "ApplyForOverDraft") {
            if (isSuccess) {
                val summary = objresponse.getJSONObject("Summary")
                val amount = summary.getString("Amount")
                val status = summary.getString("Status")
                val date = summary.getString("Date")
                // Keeps the text before the first space in Date. Date must contain a space:
                // otherwise indexOf returns -1 and substring throws.
                val shortDate = date.substring(0, date.indexOf(" "))
                val message = summary.getString("Message")

                // The extra keys reuse the response field names, and Date carries only the
                // shortened part.
                val intentOverDraft = Intent(this, OverDraftSummary::class.java)
                intentOverDraft.putExtra("Amount", amount)
                intentOverDraft.putExtra("Status", status)
                intentOverDraft.putExtra("Date", shortDate)
                intentOverDraft.putExtra("Message", message)
                startActivity(intentOverDraft)
            } else {
                val ObjError = objresponse.getString("Error")
                // Apply errors go to the popup's own error view, so they appear while the apply
                // form is still open.
                findViewById<CustomErrorMessage>(R.id.errorMessageApplyPopUp).ShowErrorMessage(context, ObjError)
            }


        }


    }


    override fun onClick(view: View?) {
        super.onClick(view)

        if (!UtilHelper.isExecutionValid(view)) return

        when (view?.id) {
            R.id.btnApply -> {
                // Opening the popup clears any earlier input and error, so an empty box leads
                // callApplyForOverDraft to fall back to the default amount.
                findViewById<CustomEditText>(R.id.edtAmount).text.clear()
                findViewById<CustomErrorMessage>(R.id.errorMessageApplyPopUp).HideErrorMessage()
                findViewById<FrameLayout>(R.id.fl_apply_over_draft).visibility = View.VISIBLE
            }
            R.id.btnApplyOverDraftRequest -> {
                findViewById<CustomErrorMessage>(R.id.errorMessageApplyPopUp).HideErrorMessage()
                callApplyForOverDraft()
            }
            R.id.btnCancelOverDraftRequest -> {
                // Only hides the popup; the entered text stays until btnApply clears it.
                findViewById<FrameLayout>(R.id.fl_apply_over_draft).visibility = View.GONE
            }
            R.id.btn_cancel -> UtilHelper.showCancelAlert(context)

        }

    }

    /**
     * The numbers match OverDraftRequestStatusId in the details response. Only Declined and
     * Assigned are compared in onRequestCompleted; every other value takes the plain status
     * branch.
     */
    enum class EnOverDraftRequestStatus(val value: Int) {
        None(0),
        Pending(1),
        Approved(2),
        Declined(3),
        Assigned(4),
        Disabled(5),
        Defaulted(6)
    }

}
