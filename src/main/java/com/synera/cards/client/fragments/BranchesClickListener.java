/*
 * Handles clicks for the branches list in two modes. Mode 0 resets loading and resumes from the
 * saved next offset; any other mode clears progress and reloads from offset zero.
 */
package com.synera.cards.client.fragments;

import android.view.View;

public final class BranchesClickListener implements View.OnClickListener {

  public final int mode;
  public final BranchesFragment fragment;

  public BranchesClickListener(BranchesFragment f, int m) {
    this.mode = m;
    this.fragment = f;
  }

  @Override
  public final void onClick(View v) {
    switch (mode) {
      case 0:
        BranchesFragment frg = this.fragment;
        frg.resetLoad();
        frg.isLoading = false;
        frg.loadNext(frg.nextOffset, null);
        return;
      default:
        BranchesFragment frg2 = this.fragment;
        frg2.isLoading = false;
        frg2.setProgress(0);
        frg2.loadNext(0, null);
        return;
    }
  }
}
