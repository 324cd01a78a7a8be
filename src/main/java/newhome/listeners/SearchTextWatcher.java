/*
 * Re-runs the search on every edit of the input, so results follow each typed or deleted
 * character; keywords are saved only by the button and keyboard search paths.
 */
package newhome.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.synera.cards.client.newhome.ShopSearch;

public final class SearchTextWatcher implements TextWatcher {
  public final ShopSearch search;

  public SearchTextWatcher(ShopSearch shopSearch) {
    this.search = shopSearch;
  }

  @Override
  public final void afterTextChanged(Editable s) {
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    ShopSearch shopSearch = this.search;
    // Reads searchInput rather than s, so the search uses the field's whole current text.
    ShopSearch.performSearch(shopSearch, shopSearch.searchInput);
  }
}
