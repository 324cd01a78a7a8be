/*
 * Lists three cache modes; the empty constructor gives the constants no state.
 */
package app.settings;

public enum CacheMode {
    USE_CACHE,
    SKIP_CACHE_LOOKUP,
    IGNORE_CACHE_EXPIRATION;

    CacheMode(){

    }
}
