/*
 * Runs the LINE Pay checkout for one order. onCreate subscribes two ObserverDispatcher instances
 * to the view model and then places the order. The LINE Pay response comes back through the
 * dispatcher into linebuy. linebuy checks the installed LINE app's version and either opens the
 * payment URI or offers an install. The outcome returns through onActivityResult, which either
 * asks the view model to check the returned URL or ends the activity. The companion flags are
 * static, so every instance of this activity shares one copy.
 */
package com.synera.cards.client

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import co.solvilix.android.ui.g
import com.synera.cards.client.databinding.ActivityLinePayBinding
import com.synera.cards.client.models.OrderNGViewmodel
import com.synera.cards.client.utils.UTIL

class LinePayActivity : BaseAppActivity() {

    lateinit var binding : ActivityLinePayBinding
    val viewModel = OrderNGViewmodel.instance
    /**
     * The threshold is inclusive: an installed versionCode of 230 opens the payment, while 229
     * shows the install dialog.
     */
    val MIN_LINE_VERSION = 230
    val RESULT_REQUEST_CODE = 3123
    var orderId = ""


    companion object{
        @JvmField val REQUEST_CODE = 2327
        @JvmField val ARG_ORDERID = "orderid"
        @JvmField var ORDER_ID = ""
        /**
         * isSuccess is read in onActivityResult when the result is not RESULT_OK, and decides
         * between finishing with RESULT_OK and showing an alert.
         */
        @JvmField var isSuccess = false
        @JvmField var isCalling = false
    }


fun confirmLineInstall(){

    // The dialog is not cancelable, so the user has to pick install or cancel.
    AlertDialog.Builder(this)
            .setTitle("LINE Pay")
            .setMessage( getString(R.string.linepay_confirm)  )
            .setCancelable(false)
            .setPositiveButton(getString(R.string.linepay_install)) { _, p1 -> run {
                launchUri("market://details?id=jp.naver.line.android")
            } }
            .setNegativeButton(getString(R.string.linepay_cancel)) { dialog, p1 ->
                dialog.dismiss()
            }.show()
}

    // http(s) links open in the sandbox web view, anything else is handed to the system
    fun launchUri(uriString : String){

        // The prefix check matches both http and https.
        if(uriString.startsWith("http")) {

            val i = Intent(this, LineSandboxActivity::class.java)
            i.putExtra("extra.url", uriString)
            startActivityForResult(i, RESULT_REQUEST_CODE)
            return
        }

        val uri = Uri.parse(uriString)
        val intent = Intent(Intent.ACTION_VIEW,  uri)
        // Both branches use RESULT_REQUEST_CODE, so the sandbox view and an external app report
        // back through the same onActivityResult path.
        startActivityForResult(intent, RESULT_REQUEST_CODE, null)
    }

fun linebuy(paymentUrl :String) {

    try {

        // If LINE is not installed, getPackageInfo throws NameNotFoundException, which is caught
        // below and also leads to the install dialog.
        val versionCode = packageManager.getPackageInfo("jp.naver.line.android", 0).versionCode

        if(MIN_LINE_VERSION  <= versionCode) {

                launchUri(paymentUrl)

        }else {
            confirmLineInstall()
        }
    } catch (e: PackageManager.NameNotFoundException) {
        confirmLineInstall()
    }
}



override fun onActivityResult(requestCode: Int, resultCode: Int, data : Intent?){

    // The progress view is hidden for every result, including results for other request codes.
    binding.progress.visibility = View.GONE


    if(requestCode == RESULT_REQUEST_CODE) {



        if(resultCode == RESULT_OK){


            // A RESULT_OK without a "url" extra does nothing here; otherwise the URL is handed to
            // the view model to evaluate.
            data?.getStringExtra("url")?.let {


                Log.d("mymy url:",it)

                viewModel.checkLinePayResult(this,it)
            }





        }else if(isSuccess){
            setResult(Activity.RESULT_OK)
            finish()

        }else{

            UTIL.createAlertDialog("not success",this,
               g(this,3)
            )


        }




    }

    // The superclass is called after the LINE Pay handling, for every request code.
    super.onActivityResult(requestCode, resultCode, data)
}



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLinePayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        intent.getStringExtra("ARG_ORDERID")?.let {
            orderId = it
        }


        // Kind 0 handles the LINE Pay response and kind 1 handles the authorize result, both
        // dispatched back into this activity.
        viewModel.lineResponse.observe(this, ObserverDispatcher(this,0))
        viewModel.resultAuthorize.observe(this,ObserverDispatcher(this,1))

        // The observers are registered before the order is placed, so the response from
        // placeOrderLine reaches the dispatcher.
        viewModel.placeOrderLine(this,viewModel.address,orderId)

    }


    fun startOrderDetail(orderid : String){


        val intent = Intent(this, OrderHistoryActivity::class.java)

        val extras = Bundle()
        extras.putString(OrderHistoryActivity.ARG_CARDID,viewModel.cardID)

        extras.putString(OrderHistoryActivity.ARG_ORDERID,orderid)
        extras.putBoolean(OrderHistoryActivity.ARG_SHOWDIALOG,true)
        // The cart is updated before the order history screen is started.
        viewModel.updateCart()

        intent.putExtras(extras)



        startActivity(intent)

        // Finishing with RESULT_OK removes this screen, so going back from the order history does
        // not return to the payment step.
        setResult(Activity.RESULT_OK)
        finish()

    }


}
