/*
 * Runs a paged product search for one card and shows the results in a two-column grid with a
 * status line. The keyword and category are kept both in fields and in the arguments, so a
 * recreated view searches the same terms. search needs the view model, which exists only between
 * onCreateView and onDestroyView. During that time, setKeyword, retry and swipe refresh all rerun
 * the search, and two observers report back with codes 0 and 2. saveKeyword writes the keyword to
 * the card's history, and waits for attach when there is no context yet.
 */
package com.synera.cards.client.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.synera.cards.client.OrderDetailActivity
import com.synera.cards.client.R
import com.synera.cards.client.adapters.OrdersAdapter
import com.synera.cards.client.interfaces.OnAddListener
import com.synera.cards.client.models.Order
import com.synera.cards.client.models.OrderNGViewmodel
import com.synera.cards.client.models.ShopSearchResultViewmodel
import com.synera.cards.client.models.ShopSearchResultViewmodelFactory
import com.synera.cards.client.utils.UTIL

/**
 * Paged product search of a card by keyword ("#hot", "#recommended" or typed text) and category,
 * with loading, empty and error states.
 */
class ShopSearchResultFragment : Fragment(), OnAddListener {
    companion object {
        @JvmStatic
        fun newInstance(cardName: String?, cardId: String?): ShopSearchResultFragment {
            val f = ShopSearchResultFragment()
            f.arguments = Bundle().apply { putString("cardname_arg", cardName); putString("card_arg", cardId) }
            return f
        }
    }

    var swipeLayout: SwipeRefreshLayout? = null
    lateinit var orderAdapter: PagedListAdapter<Any, RecyclerView.ViewHolder>
    var hasPendingRequest = false
    var parentView: View? = null
    private var viewModel: ShopSearchResultViewmodel? = null
    private var stateView: TextView? = null
    private var keyword: String? = null
    private var catId: String? = null
    private var networkState: LiveData<Any>? = null

    /** Keeps the search in the arguments; an attached fragment searches right away. */
    fun setKeyword(keyword: String?, catId: String?) {
        this.keyword = keyword
        this.catId = catId
        // Stored under "kerword_arg" and "catid_arg", the keys onCreateView reads. onCreateView
        // reloads the fields from these keys, so without arguments a keyword set earlier comes
        // back as null.
        arguments?.putString("kerword_arg", keyword)
        arguments?.putString("catid_arg", catId)
        // Before onCreateView or after onDestroyView the view model is null, so the values are
        // only stored.
        if (viewModel != null) search()
    }

    private var saveOnAttach = false

    /** Adds a typed keyword to the card's search history (once attached, for a fragment just committed). */
    fun saveKeyword() {
        val k = keyword
        // With no context, the save waits for onAttach. The keyword is read at that point, so
        // whichever keyword is current then is the one saved.
        if (context == null) saveOnAttach = true
        else if (k != null && k.isNotEmpty())
            UTIL.addProductSuggest(context, arguments?.getString("card_arg"), k)
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // The flag is cleared before saving, so the deferred save runs only once.
        if (saveOnAttach) {
            saveOnAttach = false
            saveKeyword()
        }
    }

    /** 0 results shown, 1 loading, 2 no results, 3 failed. */
    fun setState(state: Int) {
        val v = stateView ?: return
        // Any state other than 0 shows the line. States 1 and 2 each have their own text, and
        // every other value, including 3, shows the network error text.
        v.visibility = if (state == 0) View.GONE else View.VISIBLE
        v.setText(when (state) { 1 -> R.string.loading; 2 -> R.string.shop_no_result; else -> R.string.MSG_NETWORK_ERROR })
    }

    fun retry() {
        search()
    }

    @Suppress("UNCHECKED_CAST")
    private fun search() {
        val vm = viewModel ?: return
        // Marks a request as pending and shows the loading text before the view model starts.
        hasPendingRequest = true
        setState(1)
        vm.update(viewLifecycleOwner, requireContext(), keyword, catId)
        (vm.getOrder() as LiveData<PagedList<Any>>).observe(viewLifecycleOwner, ShopSearchResultObserver(this, 0))
        // The old network-state LiveData loses its observers before the new one is observed, so
        // only the current search reports its state.
        networkState?.removeObservers(viewLifecycleOwner)
        networkState = vm.getNetworkState() as LiveData<Any>
        networkState?.observe(viewLifecycleOwner, ShopSearchResultObserver(this, 2))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_shop_search_result, container, false)
        parentView = root
        keyword = arguments?.getString("kerword_arg")
        catId = arguments?.getString("catid_arg")
        stateView = root.findViewById(R.id.message)
        swipeLayout = root.findViewById(R.id.swipe)
        swipeLayout?.setOnRefreshListener { search() }
        orderAdapter = OrdersAdapter(context, this) as PagedListAdapter<Any, RecyclerView.ViewHolder>
        val list: RecyclerView = root.findViewById(R.id.order_list)
        list.layoutManager = GridLayoutManager(context, 2)
        list.adapter = orderAdapter
        // Scoped to this fragment. Missing arguments reach the factory as empty strings.
        viewModel = ViewModelProviders.of(this, ShopSearchResultViewmodelFactory(arguments?.getString("cardname_arg") ?: "",
            arguments?.getString("card_arg") ?: "", requireContext())).get(ShopSearchResultViewmodel::class.java)
        search()
        return root
    }

    override fun onDestroyView() {
        // With these set to null, later setKeyword or retry calls do nothing. The next view also
        // leaves the old network-state LiveData alone, since its observers went away with the old
        // view.
        viewModel = null
        networkState = null
        super.onDestroyView()
    }

    override fun onAdd(product: Order) {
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
