/*
 * Sends the category screen's pull-to-refresh back to its fragment, and turns a tapped category
 * into a ShopSearch launch. The launch carries the fragment's card id and the category's name and
 * id as extras.
 */
package com.synera.cards.client.fragments

import android.content.Intent

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.synera.cards.client.adapters.ShopCategoryAdapter
import com.synera.cards.client.models.ShopCategory
import com.synera.cards.client.newhome.ShopSearch

class ShopCategoryListener(private val fragment: ShopCategoryFragment) :
    SwipeRefreshLayout.OnRefreshListener, ShopCategoryAdapter.OnShopCategoryListner {
    override fun onRefresh() {
        fragment.onRefresh()
    }

    override fun onCategoryClick(cat: ShopCategory) {
        val intent = Intent(fragment.context, ShopSearch::class.java)
        intent.putExtra("card_arg", fragment.cardId)
        intent.putExtra("catname_arg", cat.name)
        intent.putExtra("catid_arg", cat.id)
        fragment.startActivity(intent)
    }
}
