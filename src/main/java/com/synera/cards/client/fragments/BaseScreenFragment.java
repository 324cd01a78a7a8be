package com.synera.cards.client.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's screen fragments: keeps the context it is attached to in {@link #context}.
 */
public class BaseScreenFragment extends Fragment {

    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
