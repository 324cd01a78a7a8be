/*
 * Creates a ShopHomeViewmodel for the stored card name and id, whatever class is requested, so a
 * mismatched request fails at the caller.
 */
package com.synera.cards.client.models

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ShopHomeViewmodelFactory(private val mCardName : String, private val mCardId : String) : ViewModelProvider.NewInstanceFactory(){
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ShopHomeViewmodel(mCardName,mCardId) as T
    }
}
