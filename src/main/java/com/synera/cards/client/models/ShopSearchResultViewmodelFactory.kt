/*
 * Creates a ShopSearchResultViewmodel from the card name, card id and context this factory was
 * built with. It ignores which class is requested, and the unchecked cast makes a mismatched
 * request fail at the caller.
 */
package com.synera.cards.client.models

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ShopSearchResultViewmodelFactory(private val mCardName : String, private val mCardId:String, private val mContext: Context) : ViewModelProvider.NewInstanceFactory(){
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ShopSearchResultViewmodel(mCardName,mCardId,mContext) as T
    }
}
