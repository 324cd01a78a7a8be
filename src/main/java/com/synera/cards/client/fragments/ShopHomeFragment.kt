/*
 * Shows a card's shop home as three paged product lists that share one view model: hot and
 * recommended scroll sideways, and all products scroll down. onCreateView builds an adapter and a
 * list for each, wires the three "more" buttons and creates the view model from the card name and
 * id. It then calls load, which initialises the view model and attaches one observer per list. The
 * codes 0, 1 and 2 mark hot, recommended and all in both the click listeners and the observers.
 * Product taps come back through OnAddListener: add puts the product into the shared order, and
 * details opens a detail screen.
 */
package com.synera.cards.client.fragments

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.synera.cards.client.OrderDetailActivity
import com.synera.cards.client.R
import com.synera.cards.client.adapters.OrdersAdapter
import com.synera.cards.client.interfaces.OnAddListener
import com.synera.cards.client.models.Order
import com.synera.cards.client.models.OrderNGViewmodel
import com.synera.cards.client.models.ShopHomeViewmodel
import com.synera.cards.client.models.ShopHomeViewmodelFactory

/**
 * Shop home page: hot, recommended and all products, each with a "more" link to the search.
 */
class ShopHomeFragment : Fragment(), OnAddListener {
    companion object {
        @JvmStatic
        fun newInstance(cardId: String?, cardName: String?): ShopHomeFragment {
            val f = ShopHomeFragment()
            f.arguments = Bundle().apply { putString("card_arg", cardId); putString("cardname_arg", cardName) }
            return f
        }
    }

    var cardId: String? = null
    val hitRect = Rect()
    lateinit var swipe: SwipeRefreshLayout
    lateinit var viewModel: ShopHomeViewmodel
    lateinit var allList: RecyclerView
    lateinit var allMore: View
    lateinit var allAdapter: PagedListAdapter<Any, RecyclerView.ViewHolder>
    lateinit var hotList: RecyclerView
    lateinit var hotMore: View
    lateinit var hotLabel: View
    lateinit var hotAdapter: PagedListAdapter<Any, RecyclerView.ViewHolder>
    lateinit var recommendedList: RecyclerView
    lateinit var recommendMore: View
    lateinit var recommendLabel: View
    lateinit var remAdapter: PagedListAdapter<Any, RecyclerView.ViewHolder>

    @Suppress("UNCHECKED_CAST")
    private fun newAdapter() = OrdersAdapter(context, this) as PagedListAdapter<Any, RecyclerView.ViewHolder>

    /**
     * Finds the RecyclerView by id, gives it a linear layout in the requested direction (never
     * reversed) and attaches the adapter.
     */
    private fun list(root: View, id: Int, horizontal: Boolean, a: RecyclerView.Adapter<*>): RecyclerView {
        val r: RecyclerView = root.findViewById(id)
        r.layoutManager = LinearLayoutManager(context, if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)
        r.adapter = a
        return r
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_shop_home, container, false)
        cardId = arguments?.getString("card_arg")
        // One ShopHomeListener serves as both the swipe refresh listener and the scroll listener
        // of the NestedScrollView.
        val listener = ShopHomeListener(this)
        swipe = root.findViewById(R.id.swipe)
        swipe.setOnRefreshListener(listener)
        root.findViewById<NestedScrollView>(R.id.scroll).setOnScrollChangeListener(listener)
        hotAdapter = newAdapter()
        remAdapter = newAdapter()
        allAdapter = newAdapter()
        hotList = list(root, R.id.hot_list, true, hotAdapter)
        recommendedList = list(root, R.id.recommended_list, true, remAdapter)
        allList = list(root, R.id.all_list, false, allAdapter)
        hotLabel = root.findViewById(R.id.hot_label)
        recommendLabel = root.findViewById(R.id.recommend_label)
        hotMore = root.findViewById(R.id.hot_more)
        recommendMore = root.findViewById(R.id.recommend_more)
        allMore = root.findViewById(R.id.all_more)
        hotMore.setOnClickListener(ShopHomeClickListener(this, 0))
        recommendMore.setOnClickListener(ShopHomeClickListener(this, 1))
        allMore.setOnClickListener(ShopHomeClickListener(this, 2))
        // Scoped to this fragment. Missing arguments reach the factory as empty strings, not null.
        viewModel = ViewModelProviders.of(this, ShopHomeViewmodelFactory(arguments?.getString("cardname_arg") ?: "", cardId ?: ""))
            .get(ShopHomeViewmodel::class.java)
        load()
        return root
    }

    @Suppress("UNCHECKED_CAST")
    private fun load() {
        // Runs each time the view is created and on each refresh.
        viewModel.init(requireContext())
        (viewModel.getOrderHot() as LiveData<PagedList<Any>>).observe(viewLifecycleOwner, ShopHomeObserver(this, 0))
        (viewModel.getOrderRecommend() as LiveData<PagedList<Any>>).observe(viewLifecycleOwner, ShopHomeObserver(this, 1))
        (viewModel.getOrderAll() as LiveData<PagedList<Any>>).observe(viewLifecycleOwner, ShopHomeObserver(this, 2))
    }

    fun onRefresh() {
        // Observers from the previous load are removed first, so a refresh does not leave a second
        // observer on the same LiveData and each list gets one update per change.
        viewModel.getOrderHot().removeObservers(viewLifecycleOwner)
        viewModel.getOrderRecommend().removeObservers(viewLifecycleOwner)
        viewModel.getOrderAll().removeObservers(viewLifecycleOwner)
        load()
    }

    override fun onAdd(product: Order) {
        // When there is no OrderNGViewmodel instance, the product is not added anywhere.
        OrderNGViewmodel.getInstance()?.addOrder(product)
    }

    override fun onDetails(product: Order) {
        val intent = Intent(context, OrderDetailActivity::class.java)
        intent.putExtra("product", product)
        // Uses request code 3478 and sends the product along under "product".
        startActivityForResult(intent, 3478)
    }

    override fun updateBar() {
    }
}
