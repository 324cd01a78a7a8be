/*
 * Shows the shop list screen for one card and keeps that card's id across activity recreation.
 */
package com.synera.cards.client

import android.os.Bundle
import android.os.PersistableBundle
import androidx.viewpager.widget.ViewPager
import com.synera.cards.client.view.ToolAppActivity

class ShopNG : ToolAppActivity() {

    companion object{
        val CARDID_ARG = "cardid_arg"
    }

     var cardId : String? = null
    lateinit var mViewPager : ViewPager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_shoplist)
        // Saved state takes priority over the launch intent. If saved state exists but has no id
        // stored, cardId becomes null rather than falling back to the intent.
        cardId = if (savedInstanceState != null) savedInstanceState.getString(CARDID_ARG) else intent.getStringExtra(CARDID_ARG)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mViewPager = findViewById(R.id.shop_tab)

    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        outState.putString(CARDID_ARG,cardId)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /**
     * Both overloads store the id, so it survives whichever of the two the framework calls.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(CARDID_ARG,cardId)
        super.onSaveInstanceState(outState)
    }
}
