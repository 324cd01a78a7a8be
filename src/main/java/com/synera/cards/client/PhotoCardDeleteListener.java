/*
 * Confirms deleting a photo card. It shows a removing progress dialog, then either starts a delete
 * task for the card, or, when the card id starts with TMP, removes the card from the adapter,
 * broadcasts the card update action and finishes the editor with a true result.
 */
package com.synera.cards.client;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.synera.cards.client.task.deleteTask;
import com.synera.cards.client.utils.UTIL;

public final class PhotoCardDeleteListener implements DialogInterface.OnClickListener {
    public final PhotoCardEdit editor;

    public PhotoCardDeleteListener(PhotoCardEdit editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PhotoCardEdit editor = this.editor;
        ProgressDialog.show(editor.activity, "", UTIL.getString(editor.activity, R.string.activity_photocard_edit_removing_card));
        // cardId must be non-null here, because startsWith is called on it.
        if (!editor.cardId.startsWith("TMP")) {
            new deleteTask(this.editor.activity, this.editor.cardId).execute(0);
            return;
        }
        // Temporary cards exist only locally, so they are removed without a server request
        this.editor.photoAdapter.removeCard();
        UTIL.broadcastAction(this.editor.activity, UTIL.getString(this.editor.activity, R.string.action_update_card));
        this.editor.finishWithResult(true);
    }
}
