/*
 * Routes LiveData updates to whichever screen created the observer. kind selects the branch, and
 * the owner is cast to the type that branch expects. A kind that does not match the owner's type
 * fails with a ClassCastException. Kinds 0 and 1 drive the LINE Pay flow in LinePayActivity; every
 * other kind fills the shop list in ShopCategoryFragment.
 */
package com.synera.cards.client

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.synera.cards.client.fragments.ShopCategoryFragment
import com.synera.cards.client.models.LineResponse
import com.synera.cards.client.utils.UTIL
import co.solvilix.android.ui.f
import kotlin.jvm.internal.Ref

// kind 0: LINE Pay response, 1: authorize result, otherwise: shop category list
class ObserverDispatcher(val owner : Any, val kind : Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {

        when(kind){
            0-> {


                (owner as LinePayActivity).apply {

                    (value as LineResponse).apply {

                        // Any response whose code is not 200 is ignored, so nothing starts.
                        if (code == 200) {


                                // An app URI containing "sandbox" is replaced by the web URI.
                                // Because launchUri sends http(s) links to the sandbox view, the
                                // app URI is only used outside that case.
                                if (payment_app_uri.contains("sandbox")) {

                                    linebuy(payment_web_uri)
                                } else {

                                    // The shared isCalling flag is set only on the path that opens
                                    // the LINE app URI.
                                    LinePayActivity.isCalling = true

                                    linebuy(payment_app_uri)

                                }

                        }

                    }
                }
            }

            1->{

                (owner as LinePayActivity).apply {
                    val activity = this

                    (value as Bundle?)?.apply {

                        // A null Bundle skips this block entirely, including the resetAuthorize
                        // call.
                        val url = getString("url")
                        val status = getBoolean("status")

                        val uri = Uri.parse(url)
                        val orderRef = Ref.ObjectRef<String?>()
                        // The order id comes from the order_id query parameter of the returned
                        // URL. orderRef carries the same value into the failure dialog's handler.
                        var orderid: String? = uri.getQueryParameter("order_id")
                        orderRef.element = orderid

                        if (status) {

                            // If status is true but the URL has no order_id, no screen is opened.
                            orderid?.let {

                                startOrderDetail(it)

                            }


                        } else {

                            UTIL.createAlertDialog(
                                activity.getString(R.string.msg_payment_error),
                                activity,
                                f(orderRef, activity, 1)
                            )

                        }

                        // The authorize result is reset after either branch, so a later delivery
                        // of the same value is not handled again.
                        viewModel.resetAuthorize()

                    }
                    }
                }
            else ->{

                (owner as ShopCategoryFragment).apply {

                    (value as List<*>).apply {
                        // A non-empty list replaces the adapter data. An empty list only swaps the
                        // visible views and leaves the adapter's previous data in place.
                        if (this.isNotEmpty()) {
                            empty.visibility = View.GONE
                            mList.visibility = View.VISIBLE
                            mShopAdapter.setData(this)
                            // The refresh indicator is stopped once the list arrives, whether
                            // it has items or not.
                            if (swipe.isRefreshing) {
                                swipe.isRefreshing = false
                            }
                        } else {
                            empty.visibility = View.VISIBLE
                            mList.visibility = View.GONE
                            if (swipe.isRefreshing) {
                                swipe.isRefreshing = false
                            }
                        }
                    }

                }
            }
        }

    }
}
