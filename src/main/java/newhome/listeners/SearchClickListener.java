/*
 * Handles two buttons on the search screen: mode 0 searches with the input field's current text
 * and saves the keyword in the result fragment, and any other mode opens checkout.
 */
package newhome.listeners;

import android.view.View;

import com.synera.cards.client.fragments.ShopSearchResultFragment;
import com.synera.cards.client.newhome.ShopSearch;

public final class SearchClickListener implements View.OnClickListener {
  public final int mode;
  public final ShopSearch search;

  public SearchClickListener(ShopSearch shopSearch, int mode) {
    this.mode = mode;
    this.search = shopSearch;
  }

  @Override
  public final void onClick(View v) {
    switch (this.mode) {
      case 0:
        ShopSearch shopSearch = this.search;
        ShopSearch.performSearch(shopSearch, shopSearch.searchInput);
        ShopSearchResultFragment shopSearchResultFragment = shopSearch.resultFragment;
        // Without a result fragment the search still runs, but no keyword is saved.
        if (shopSearchResultFragment != null) {
          shopSearchResultFragment.saveKeyword();
        }
        return;
      default:
        this.search.showCheckOutActivity();
        return;
    }
  }
}
