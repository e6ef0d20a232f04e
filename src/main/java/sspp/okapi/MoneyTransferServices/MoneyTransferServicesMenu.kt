/*
 * Shows a menu of money transfer options and opens the screen for whichever option is tapped.
 * onCreate reads the user type from the session into the flags, registers this activity as the
 * click listener for every button, and only then calls setView, which hides or shows the buttons
 * based on those flags and on the session's service switches. onClick then maps the tapped
 * button's id to the activity it starts.
 */
package sspp.okapi.MoneyTransferServices

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import sspp.okapi.APG.OkapiToAPGBank
import sspp.okapi.APG.OkapiToAPGWallet
import sspp.okapi.BaseActivity
import sspp.okapi.MpesaServices.ActivityMpesaServices
import sspp.okapi.R
import sspp.okapi.session.SessionManager
import sspp.okapi.util.Constants
import sspp.okapi.util.UtilHelper
import sspp.okapi.widget.CustomImageButton

class MoneyTransferServicesMenu : BaseActivity() {

    /**
     * Set in onCreate when the session user type equals the VIP customer value; setView reads it,
     * so it must be assigned before setView runs or the M-Pesa button stays hidden.
     */
    private var isPC = false
    private var isAgent = false

    lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_money_transfer_services_menu)
        context = this

        findViewById<CustomImageButton>(R.id.btn_cancel).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_next_light).visibility = View.GONE

        isPC = SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.intValue
        isAgent = SessionManager.getUserType(context) == Constants.enUserTypes.Agent.intValue

        findViewById<CustomImageButton>(R.id.btnMpesaServices).setOnClickListener(this)

        // APG Services
        findViewById<CustomImageButton>(R.id.btnOkapiToOthers).setOnClickListener(this)
        findViewById<CustomImageButton>(R.id.btnOkapiToBanks).setOnClickListener(this)

        setView()
    }

    /**
     * The M-Pesa button needs both conditions: the user is a VIP customer and M-Pesa is enabled in
     * the session. For example, a VIP customer with M-Pesa disabled sees no M-Pesa button, and any
     * other user type never sees it. Both APG buttons follow the single APG flag together, so they
     * are either both shown or both hidden.
     */
    fun setView(){

        if (isPC) {
            val mpesa = SessionManager.getIsMpesaServiceEnabled(context)
            findViewById<CustomImageButton>(R.id.btnMpesaServices).visibility = if (mpesa) View.VISIBLE else View.GONE
        }else{
            findViewById<CustomImageButton>(R.id.btnMpesaServices).visibility = View.GONE
        }

        val apg = SessionManager.getIsAPGServiceEnabled(context)
        findViewById<CustomImageButton>(R.id.btnOkapiToOthers).visibility = if (apg) View.VISIBLE else View.GONE
        findViewById<CustomImageButton>(R.id.btnOkapiToBanks).visibility = if (apg) View.VISIBLE else View.GONE
    }

    override fun onRequestCompleted(response: String?, mode: String?) {
        TODO("not implemented")
    }

    override fun onClick(view: View?) {

        // The base class handles the click first. Then the view id picks the target; a null view
        // or an unknown id matches no branch and does nothing.
        super.onClick(view)

        when (view?.id) {

            R.id.btnMpesaServices -> {
                startActivity(Intent(this, ActivityMpesaServices::class.java))
            }

            R.id.btnOkapiToOthers -> {
                startActivity(Intent(this, OkapiToAPGWallet::class.java))
            }
            R.id.btnOkapiToBanks -> {
                startActivity(Intent(this, OkapiToAPGBank::class.java))
            }

            R.id.btn_cancel -> UtilHelper.showCancelAlert(context)
        }
    }
}
