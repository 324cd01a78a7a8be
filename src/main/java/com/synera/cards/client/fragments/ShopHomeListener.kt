package com.synera.cards.client.fragments

import android.graphics.Rect

import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Turns the fragment's "all" list scrolling on or off as the page scrolls, and sends
 * pull-to-refresh back to the fragment.
 */
class ShopHomeListener(private val fragment: ShopHomeFragment) : NestedScrollView.OnScrollChangeListener,
    SwipeRefreshLayout.OnRefreshListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val r: Rect = fragment.hitRect
        // r is the fragment's own hitRect object, refilled in place on every scroll event.
        v.getHitRect(r)

        // Let the list scroll by itself only while its "more" view is off screen
        fragment.allList.isNestedScrollingEnabled = !fragment.allMore.getLocalVisibleRect(fragment.hitRect)
    }

    override fun onRefresh() {
        fragment.onRefresh()
    }
}
