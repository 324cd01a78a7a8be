/*
 * Fills the search field's drop-down with suggestion strings each time the observed array changes,
 * replacing the previous adapter with a new one.
 */
package newhome.listeners;

import android.widget.ArrayAdapter;

import androidx.lifecycle.Observer;

import com.synera.cards.client.R;
import com.synera.cards.client.newhome.ShopSearch;

public final class SuggestionObserver implements Observer {

  public final ShopSearch search;

  public SuggestionObserver(ShopSearch shopSearch) {
    this.search = shopSearch;
  }

  @Override
  public final void onChanged(Object obj) {
    String[] strings = (String[]) obj;
    ShopSearch shopSearch = this.search;
    ArrayAdapter itemArrayAdapter = new ArrayAdapter<>(shopSearch.activity, R.layout.item_search_suggest, R.id.suggest_item, strings);
    shopSearch.searchInput.setAdapter(itemArrayAdapter);
    // A threshold of 1 shows suggestions as soon as one character has been typed.
    shopSearch.searchInput.setThreshold(1);
  }
}
