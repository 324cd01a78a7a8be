/*
 * Applies each new paged list to one of three sections of ShopHomeFragment, picked by the kind
 * fixed at construction: 0 feeds the hot adapter, 1 the recommended adapter, and any other value
 * the all-items adapter. For hot and recommended, an empty list hides that section's list, more
 * view and label, and a non-empty list shows them again. Every branch ends a running swipe
 * refresh.
 */
package com.synera.cards.client.fragments

import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.paging.PagedList

class ShopHomeObserver(private val fragment: ShopHomeFragment, private val kind: Int) : Observer<PagedList<Any>> {
    override fun onChanged(t: PagedList<Any>?) {
        val pagedList = t as PagedList<Any>
        when (kind) {
            0 -> {
                fragment.hotAdapter.submitList(pagedList)
                if (fragment.swipe.isRefreshing) {
                    fragment.swipe.isRefreshing = false
                }

                // PagedList.size counts placeholders when they are enabled, so a list with
                // placeholders but no loaded items still shows the section.
                if (pagedList.size <= 0) {
                    fragment.hotList.visibility = View.GONE
                    fragment.hotMore.visibility = View.GONE
                    fragment.hotLabel.visibility = View.GONE
                } else {
                    fragment.hotList.visibility = View.VISIBLE
                    fragment.hotMore.visibility = View.VISIBLE
                    fragment.hotLabel.visibility = View.VISIBLE
                }
            }
            1 -> {
                fragment.remAdapter.submitList(pagedList)
                if (fragment.swipe.isRefreshing) {
                    fragment.swipe.isRefreshing = false
                }
                if (pagedList.size <= 0) {
                    fragment.recommendedList.visibility = View.GONE
                    fragment.recommendMore.visibility = View.GONE
                    fragment.recommendLabel.visibility = View.GONE
                } else {
                    fragment.recommendedList.visibility = View.VISIBLE
                    fragment.recommendMore.visibility = View.VISIBLE
                    fragment.recommendLabel.visibility = View.VISIBLE
                }
            }
            else -> {
                // For the all section, a list under 10 items (for example 7) gets full width and
                // wrap-content height before it is submitted, so the view sizes to its rows. Lists
                // of 10 or more keep whatever layout params they already had.
                if (pagedList.size<10) {

                    val params = fragment.allList.layoutParams
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    fragment.allList.layoutParams = params
                }
                fragment.allAdapter.submitList(pagedList)
                fragment.swipe.isRefreshing=false
                if (fragment.swipe.isRefreshing) {
                    fragment.swipe.isRefreshing = false

                }
            }
        }
    }
}
