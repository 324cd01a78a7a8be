/*
 * Lists the search keywords stored for the host's card and sends a picked one back to the host.
 * The host must implement OnShopHistoryListener, because onAttach casts to it. onCreateView asks
 * the host for the card id, loads the keywords once through UTIL and binds them in an inline
 * adapter, and each holder is given the host.
 */
package com.synera.cards.client.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synera.cards.client.R
import com.synera.cards.client.adapters.ShopHistoryHolder
import com.synera.cards.client.utils.UTIL

/**
 * The card's earlier search keywords; picking one searches it again through the host.
 */
class ShopSearchHistoryFragment : Fragment() {
    companion object {
        interface OnShopHistoryListener {
            fun getCardID(): String
            fun onHistorySelected(keyword: String)
        }
    }

    private var listener: OnShopHistoryListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException when the host does not implement the interface.
        listener = context as OnShopHistoryListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout's root must be the RecyclerView itself.
        val list = inflater.inflate(R.layout.fragment_shop_search_history, container, false) as RecyclerView
        val host = listener!!
        // Read once per view, so keywords saved later only show up when the view is created again.
        val items = UTIL.getProductSuggest(context, host.getCardID())
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<ShopHistoryHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ShopHistoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_history, parent, false), host)

            override fun onBindViewHolder(holder: ShopHistoryHolder, position: Int) {
                holder.title.text = items[position]
            }

            override fun getItemCount() = items.size
        }
        return list
    }
}
