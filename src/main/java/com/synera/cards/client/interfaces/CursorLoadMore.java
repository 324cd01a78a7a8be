package com.synera.cards.client.interfaces;

/**
 * Asks the host to load the next page of a cursor list, older than the given time.
 */
public interface CursorLoadMore {
    void LoadMore(long time);
}
