/*
 * Serves one paged order list for a card's shop search, rebuilt each time update gets a keyword or
 * category. update must run before getOrder or getNetworkState, because both read lateinit fields.
 * Each rebuild makes a fresh OrderDataFactory and stores it in mFactory, so getNetworkState reads
 * from the latest search's factory. Page loads run on a five-thread pool that onCleared shuts
 * down.
 */
package com.synera.cards.client.models

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.synera.cards.client.datasource.OrderDataFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ShopSearchResultViewmodel(private val mCardName: String, private val mCardId : String, private val mContext: Context) : ViewModel(){
    private val executor : ExecutorService = Executors.newFixedThreadPool(5)
    private lateinit var mOrder : LiveData<PagedList<Order>>
    private lateinit var mFactory : OrderDataFactory

    /**
     * Same paging setup as the home screen: 10 items first, then 10 per page, with no
     * placeholders.
     */
    private fun createPageList(mContext: Context, keyword: String?, category_id: String?)
    : LiveData<PagedList<Order>> {
        mFactory = OrderDataFactory(mContext, mCardId, mCardName)
        if (keyword != null) mFactory.setKeyword(keyword)
        if (category_id != null) mFactory.setCat(category_id)

        val config = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10)
            .setPageSize(10)
            .build()

        return LivePagedListBuilder<String, Order>(mFactory, config)
            .setFetchExecutor(executor)
            .build()
    }

    fun getNetworkState() : MutableLiveData<NetworkState>{
        return mFactory.getNetworkState()
    }

    fun getOrder() : LiveData<PagedList<Order>>{
        return mOrder
    }

    /**
     * Removed observers are not carried over, so callers must observe getOrder() again after every
     * update.
     */
    fun update(lifecycleOwner: LifecycleOwner, mContext: Context,keyword : String?, cat_id : String?){
        // Detach observers from the previous list before replacing it
        if(::mOrder.isInitialized) mOrder.removeObservers(lifecycleOwner)
        mOrder = createPageList(mContext,keyword,cat_id)
    }

    override fun onCleared() {
        super.onCleared()
        executor.shutdown()
    }
}
