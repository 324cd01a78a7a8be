/*
 * Handles taps on news items. The tapped view's tag must be a NewsObject, whose links and card_id
 * decide where to go.
 */
package com.synera.cards.client.adapters;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.synera.cards.client.CardHomeActivity;
import com.synera.cards.client.InformationActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.NewsObject;

/**
 * Links starting with "http" open in a viewer. Links starting with "synera" open the card. Null
 * links and other prefixes do nothing.
 */
public final class NewsClickListener implements View.OnClickListener {

   /**
    * Supplies the context used for queries, intents and transitions. It must be an Activity,
    * because both card paths cast it to one.
    */
   public final NewsListAdapter adapter;

   public NewsClickListener(NewsListAdapter a) {
      adapter = a;
   }

   @Override
   public void onClick(View v) {
      NewsObject object = (NewsObject) v.getTag();
      if (object.links != null) {
         // The prefix checks are case-sensitive, so a link beginning "HTTP" falls through to the
         // synera check.
         if (object.links.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(object.links));
            adapter.context.startActivity(intent);
         } else if (object.links.startsWith("synera")) {
            // opens the card itself when it is stored locally, else its information page
            Cursor cursor = adapter.context.getContentResolver().query(CardProvider.CONTENT_URI,
                    new String[]{"name"}, "card_id like ?", new String[]{object.card_id}, null);
            // card_id is matched with LIKE, so any % or _ in it acts as a wildcard. A null cursor
            // is treated like no match and opens the information page.
            if (cursor != null && cursor.getCount() > 0) {
               Intent intent = new Intent(adapter.context, CardHomeActivity.class);
               intent.putExtra("card_id", object.card_id);
               intent.putExtra("tab_id", 9);
               adapter.context.startActivity(intent);
               ((Activity) adapter.context).overridePendingTransition(R.anim.right_to_left_re, R.anim.right_to_left);
               cursor.close();
               // Nulling the cursor after closing it keeps the shared close below from closing it
               // twice. The information page branch relies on that close instead.
               cursor = null;
            } else {
               Intent intent = new Intent(adapter.context, InformationActivity.class);
               intent.putExtra(InformationActivity.ARG_CARD_ID, object.card_id);
               adapter.context.startActivity(intent);
               ((Activity) adapter.context).overridePendingTransition(R.anim.right_to_left_re, R.anim.right_to_left);
            }
            if (cursor != null) cursor.close();
         }
      }
   }
}
