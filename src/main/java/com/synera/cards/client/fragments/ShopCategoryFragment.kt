/*
 * Lists one card's shop categories from a view model scoped to this fragment. newInstance stores
 * the card id and onCreateView reads it back. onCreateView then builds the list, attaches an
 * observer to the category LiveData and calls init with the id. A single ShopCategoryListener
 * object serves as both the swipe refresh listener and the adapter's callback. onRefresh hands the
 * reload to the view model's update.
 */
package com.synera.cards.client.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.synera.cards.client.ObserverDispatcher
import com.synera.cards.client.R
import com.synera.cards.client.adapters.ShopCategoryAdapter
import com.synera.cards.client.models.ShopCategoryViewmodel

/**
 * Shop category list of a card; a category opens the search filtered by it.
 */
class ShopCategoryFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(cardId: String?): ShopCategoryFragment {
            val f = ShopCategoryFragment()
            f.arguments = Bundle().apply { putString("card_arg", cardId) }
            return f
        }
    }

    var cardId: String? = null
    lateinit var empty: View
    lateinit var mList: View
    lateinit var mShopAdapter: ShopCategoryAdapter
    lateinit var swipe: SwipeRefreshLayout
    lateinit var viewModel: ShopCategoryViewmodel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_shop_category, container, false)
        cardId = arguments?.getString("card_arg")
        val listener = ShopCategoryListener(this)
        swipe = root.findViewById(R.id.swipe)
        swipe.setOnRefreshListener(listener)
        empty = root.findViewById(R.id.empty)
        mShopAdapter = ShopCategoryAdapter(context, listener)
        val list: RecyclerView = root.findViewById(R.id.category_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = mShopAdapter
        mList = list
        // Scoped to this fragment, so it lives across view recreation but not beyond the fragment
        // itself.
        viewModel = ViewModelProviders.of(this).get(ShopCategoryViewmodel::class.java)
        // The observer is bound to the view lifecycle, so it is removed when the view is destroyed
        // and a new one is added on the next onCreateView.
        viewModel.getCategory().observe(viewLifecycleOwner, ObserverDispatcher(this, 2))
        viewModel.init(requireContext(), cardId)
        return root
    }

    fun onRefresh() {
        viewModel.update()
    }
}
