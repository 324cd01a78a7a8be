/*
 * Drives ShopSearchResultFragment from streams chosen by kind: kinds 0 and 1 deliver paged result
 * lists, and any other kind delivers a NetworkState. A list with rows moves the fragment to state
 * 0 and an empty one to state 2. A failed state moves it to state 3 and shows a snackbar whose
 * RETRY action calls fragment.retry().
 */
package com.synera.cards.client.fragments

import android.view.View

import androidx.lifecycle.Observer
import androidx.paging.PagedList

import com.synera.cards.client.models.NetworkState
import com.synera.cards.client.models.Status
import com.synera.cards.client.utils.UTIL

class ShopSearchResultObserver(private val fragment: ShopSearchResultFragment, private val kind: Int) : Observer<Any> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                val pagedList = t as PagedList<Any>

                fragment.swipeLayout?.isRefreshing = false
                fragment.orderAdapter.submitList(pagedList)
                if (pagedList.size > 0) {
                    fragment.setState(0)

                } else {
                    fragment.setState(2)
                }
            }
            1 -> {
                val pagedList = t as PagedList<Any>
                if (pagedList.size > 0) {
                    fragment.orderAdapter.submitList(pagedList)
                    fragment.setState(0)
                } else if (!fragment.hasPendingRequest) {
                    fragment.setState(2)
                }
                fragment.hasPendingRequest = false
            }
            else -> {
                val networkState = t as NetworkState
                // Any status other than FAILED changes nothing.
                if (networkState.status == Status.FAILED) {
                    fragment.setState(3)
                    UTIL.createSnackAlert(
                        fragment.parentView,
                        networkState.msg,
                        "RETRY",
                        fragment.context,
                        View.OnClickListener { fragment.retry() })
                }
            }
        }
    }
}
