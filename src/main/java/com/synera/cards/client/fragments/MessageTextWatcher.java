/*
 * Watches text changes, with behavior depending on the mode. Mode 0 serves the post composer of an
 * AppFragmentWithPost. Any other mode copies the typed text into the checkout view model as the
 * current note. beforeTextChanged does nothing in any mode. Because the fragment is cast
 * differently per mode, the mode must match the fragment's class.
 */
package com.synera.cards.client.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.synera.cards.client.models.OrderNGViewmodel;
import com.synera.cards.client.utils.ImageLoaderUtils;
import com.synera.cards.client.utils.UTIL;

import java.io.File;

public final class MessageTextWatcher implements TextWatcher {

    public final int mode;
    public final BaseScreenFragment fragment;

    public MessageTextWatcher(BaseScreenFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                break;
            default:
                CheckoutFragment frg = (CheckoutFragment) fragment;
                OrderNGViewmodel model = frg.viewModel;
                // Each keystroke replaces the note with the full current text; while the model is
                // null, the change is ignored.
                if (model != null)
                    model.setCurrentNote(s.toString());
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
                AppFragmentWithPost frg = (AppFragmentWithPost) fragment;
                String text = frg.textMessage.getText().toString();
                // Send is enabled when there is text or a pending image; for example, empty text
                // with a picked image still enables it.
                frg.sendButton.setEnabled((frg.textMessage.getText() != null && text.length() > 0) || frg.currrentTempImage != null);
                if (text.startsWith("file")) {
                    text = text.replace("file:///", "/");
                    File file = new File(text);
                    if (file.exists()) {
                        frg.currrentTempImage = text;
                        frg.imageButton.setImageBitmap(ImageLoaderUtils.getBitmapFromFile(frg.context, text, frg.imageSize));
                        if (frg.currentImage != null) {
                            UTIL.removeWhenExist(frg.currentImage.getOnlyFilename());
                        }
                        frg.currentImage = null;
                        frg.textMessage.setText("");
                    }
                }
                break;
            case 1:
                break;
            default:
                break;
        }
    }
}
