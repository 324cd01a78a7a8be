/*
 * Holds three paged order lists for one card's shop home screen: hot, recommended and all. init
 * must run before any getter, because the lists are lateinit and reading one earlier throws. Each
 * list gets its own OrderDataFactory with its own keyword filter. All three fetch pages on one
 * shared pool of five threads, which is shut down when the view model is cleared.
 */
package com.synera.cards.client.models

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.synera.cards.client.datasource.OrderDataFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ShopHomeViewmodel(private val mCardName : String, private val mCardId : String) : ViewModel(){
    private val executor : ExecutorService = Executors.newFixedThreadPool(5)
    private lateinit var mOrderHot      : LiveData<PagedList<Order>>
    private lateinit var mOrderRecomend : LiveData<PagedList<Order>>
    private lateinit var mOrderAll      : LiveData<PagedList<Order>>

    /**
     * Builds a list that loads 10 items first and then 10 per page, with no placeholders. A null
     * keyword or category leaves that filter unset on the factory.
     */
    private fun createPageList(mContext: Context,keyword : String?,category_id : String?) : LiveData<PagedList<Order>>{
        val dataFactory = OrderDataFactory(mContext,mCardId,mCardName)
        if(keyword!=null) dataFactory.setKeyword(keyword)
        if(category_id!=null) dataFactory.setCat(category_id)

        val config = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10)
            .setPageSize(10)
            .build()

        return LivePagedListBuilder<String,Order>(dataFactory,config)
            .setFetchExecutor(executor)
            .build()
    }

    fun getOrderHot() : LiveData<PagedList<Order>>{
        return mOrderHot
    }
    fun getOrderRecommend() : LiveData<PagedList<Order>>{
        return mOrderRecomend
    }
    fun getOrderAll() : LiveData<PagedList<Order>>{
        return mOrderAll
    }

    /**
     * Calling init again replaces all three lists, and observers of the old LiveData objects get
     * no further pages from the new ones.
     */
    fun init(mContext: Context){
        mOrderHot = createPageList(mContext,"#hot",null)
        mOrderRecomend = createPageList(mContext,"#recommended",null)
        mOrderAll = createPageList(mContext,null,null)
    }

    override fun onCleared() {
        super.onCleared()
        executor.shutdown()
    }
}
