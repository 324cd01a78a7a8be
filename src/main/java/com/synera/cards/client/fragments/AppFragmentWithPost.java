package com.synera.cards.client.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.synera.cards.client.R;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.utils.ImageLoaderUtils;
import com.synera.imagepickercropper.PickActivity;

/**
 * An app list page with a composer under it: a message field, a picture button that opens the
 * picker, and a send button that runs the page's post task with card_id, msg and image.
 */
public abstract class AppFragmentWithPost extends AppFragment {

    public EditText textMessage;
    public ImageButton sendButton;
    public ImageButton imageButton;
    public String currrentTempImage = null;
    public ImageLoaderUtils currentImage = null;
    public int imageSize;
    public boolean keyboardShown = false;
    public boolean needResize = false;
    public int maxHeight = 0;
    public myTask postingTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        textMessage = rootView.findViewById(R.id.msg_comment_text);
        sendButton = rootView.findViewById(R.id.msg_send_button);
        imageButton = rootView.findViewById(R.id.msg_image_button);
        imageSize = (int) (48 * getResources().getDisplayMetrics().density);
        sendButton.setEnabled(false);
        textMessage.addTextChangedListener(new MessageTextWatcher(this, 0));
        return rootView;
    }

    public void setPostTask(myTask task) {
        postingTask = task;
    }

    /** Sends the typed message and the picked picture, if any. */
    public void postTask() {
        Bundle args = new Bundle();
        args.putString("card_id", CardID);
        args.putString("msg", textMessage.getText().toString());
        args.putString("image", currrentTempImage);
        sendButton.setEnabled(false);
        setProgressIndicator(true);
        exec(args, postingTask);
    }

    /** Opens the picture picker; the result comes back under 3473. */
    public void startDialog() {
        hideKeyboard();
        startActivityForResult(new Intent(context, PickActivity.class), 3473);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3473 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            currrentTempImage = data.getData().getPath();
            imageButton.setImageBitmap(ImageLoaderUtils.getBitmapFromFile(context, currrentTempImage, imageSize));
            sendButton.setEnabled(true);
        }
    }

    public void enableSend() {
        sendButton.setEnabled(true);
    }

    public void disableProgress() {
        setProgressIndicator(false);
    }

    /** Clears the message and the picked picture. */
    public void blankEditText() {
        textMessage.setText("");
        currrentTempImage = null;
        imageButton.setImageResource(R.drawable.ic_camera_holo_light);
    }

    /** Clears the composer and closes the keyboard after a post. */
    public void resetEditText() {
        blankEditText();
        hideKeyboard();
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textMessage.getWindowToken(), 0);
    }

    public void moveToTop() {
        listview.scrollToPosition(0);
    }

    /** Scrolls to the newest message, or the given number of rows above it. */
    public void moveToBottom(int fromBottom) {
        int position = adapter.getItemCount() - 1 - fromBottom;
        if (position >= 0) listview.scrollToPosition(position);
    }
}
