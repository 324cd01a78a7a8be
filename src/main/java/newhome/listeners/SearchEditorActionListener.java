/*
 * Runs a search when the keyboard's search action fires on the input, then saves the keyword in
 * the result fragment if one exists.
 */
package newhome.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import com.synera.cards.client.fragments.ShopSearchResultFragment;
import com.synera.cards.client.newhome.ShopSearch;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
  public final ShopSearch search;

  public SearchEditorActionListener(ShopSearch shopSearch) {
    this.search = shopSearch;
  }

  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // 3 is EditorInfo.IME_ACTION_SEARCH; returning false for any other action leaves it to the
    // default handling.
    if (actionId != 3) {
      return false;
    }
    ShopSearch shopSearch = this.search;
    ShopSearch.performSearch(shopSearch, v);
    ShopSearchResultFragment shopSearchResultFragment = shopSearch.resultFragment;
    if (shopSearchResultFragment != null) {
      shopSearchResultFragment.saveKeyword();
    }
    return true;
  }
}
