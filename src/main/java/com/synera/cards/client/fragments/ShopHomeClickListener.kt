/*
 * Opens ShopSearch from the shop home screen with the fragment's card id and a preset search term
 * in "kerword_arg". The term is chosen by the kind fixed at construction, so one class can serve
 * several views, one instance per view.
 */
package com.synera.cards.client.fragments

import android.content.Intent
import android.view.View

import com.synera.cards.client.newhome.ShopSearch

class ShopHomeClickListener(private val fragment: ShopHomeFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Kind 0 sends "#hot" and kind 1 sends "#recommended". Any other value, including
        // negatives, falls through to "#*".
        when (kind) {
            0 -> {
                val intent = Intent(fragment.context, ShopSearch::class.java)
                intent.putExtra("card_arg", fragment.cardId)
                intent.putExtra("kerword_arg", "#hot")
                fragment.startActivity(intent)
            }
            1 -> {
                val intent = Intent(fragment.context, ShopSearch::class.java)
                intent.putExtra("card_arg", fragment.cardId)
                intent.putExtra("kerword_arg", "#recommended")
                fragment.startActivity(intent)

            }
            else -> {
                val intent = Intent(fragment.context, ShopSearch::class.java)
                intent.putExtra("card_arg", fragment.cardId)
                intent.putExtra("kerword_arg", "#*")
                fragment.startActivity(intent)
            }
        }
    }

}
