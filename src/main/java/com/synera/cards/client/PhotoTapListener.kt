/*
 * Implements three unrelated callbacks in one class, and each casts the wrapped activity to a
 * different screen. Window insets resize CardHomeActivity's header. Photo taps toggle fullscreen
 * in ImageFullViewActivity. Token request results finish payment in CreditCardActivity. An
 * instance must only be registered for the callback matching the activity it was built with.
 */
package com.synera.cards.client

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import co.solvilix.android.api.RequestListener
import co.solvilix.android.extensions.getMessageFromResources
import co.solvilix.android.models.APIError
import co.solvilix.android.models.Token
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.google.android.material.snackbar.Snackbar
import java.io.IOError

// Shared listener: insets for CardHomeActivity, photo taps for ImageFullViewActivity,
// token requests for CreditCardActivity.
class PhotoTapListener(private val activity: AppCompatActivity) : OnApplyWindowInsetsListener,
    RequestListener<Token>, OnPhotoTapListener {




    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {

        val top = insets.systemWindowInsetTop
        // The bottom inset is only logged; the header height uses the top inset alone.
        val bottom = insets.stableInsetBottom

        Log.d("MainActivity", "$top $bottom")

        val mViewHolder =   (activity as CardHomeActivity).header

        val lp = mViewHolder.layoutParams as LinearLayout.LayoutParams
        // The header is 96dp plus the status bar inset. For example, at density 2.0 with a top
        // inset of 48px, the height is 192 + 48 = 240px.
        val size = (96* mViewHolder.context.getResources().getDisplayMetrics().density).toInt()
        lp.height = size+top
        mViewHolder.layoutParams = lp

        // Default inset handling is still applied to the view, and the unchanged insets are
        // returned.
        ViewCompat.onApplyWindowInsets(v, insets)

        return insets
    }


    override fun onPhotoTap(view: ImageView?, x: Float, y: Float) {

        // While initialLoad is true, a tap enters fullscreen; the flag is flipped afterwards, so
        // each tap alternates between hiding and showing the bars.
        if((activity as ImageFullViewActivity).initialLoad) {

            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

            // The activity must have an action bar, or the !! throws.
            activity.supportActionBar!!.hide()

        }else{
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            activity.supportActionBar!!.show()

        }

        (activity as ImageFullViewActivity).initialLoad = !activity.initialLoad

    }


    override fun onRequestSucceed(token: Token) {
        (activity as CreditCardActivity).apply {
            val intent =
                Intent().apply {
                    putExtra("SolvilixActivity.token", token.id)
                    putExtra("SolvilixActivity.tokenObject", token as Parcelable)
                    putExtra("SolvilixActivity.cardObject", token.card as Parcelable?)
                }

            // When the activity has a model, the token id is used to place the order and the
            // activity stays open. Without a model, the token extras are returned as the result
            // and the activity finishes.
            val order = model

            order?.apply {
                order.placeOrderSolvilix(mActivity,order.address,token.id)

            } ?:  run {

                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        }
    }

    override fun onRequestFailed(throwable: Throwable) {
        (activity as CreditCardActivity).apply {
            // The form is re-enabled and the progress dismissed before the message is shown, so
            // the user can retry.
            enableForm()
            dismisProgress()
            // An IOError and any other throwable both include the throwable's message in the text.
            // An APIError uses the message the library maps from resources.
            val errorMessage =
                when (throwable) {
                    is IOError -> getString(R.string.error_io, throwable.message)
                    is APIError -> throwable.getMessageFromResources(this.resources)
                    else -> getString(R.string.error_unknown, throwable.message)
                }
            Snackbar.make(scrollView, errorMessage, Snackbar.LENGTH_LONG).show()
        }
    }
}
