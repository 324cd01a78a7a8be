/*
 * Logs the URL, connection and headers of every request that reaches this interceptor, then passes
 * the request down the OkHttp chain and rewrites the caching headers of the response before
 * returning it.
 */
package com.synera.cards.client.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RequestLoggingInterceptor implements Interceptor {
    @Override
    public final Response intercept(final Chain chain) throws IOException {

        Request request = chain.request();
        Log.d("mymy request:", String.format("Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers()));

        Response originalResponse = chain.proceed(chain.request());
        // header() replaces any value the server sent, so Cache-Control always becomes public with
        // max-age 2419200 seconds (60·60·24·28) and Expires becomes 0.
        return originalResponse.newBuilder()
                .header("Cache-Control", "public, must-revalidate, max-age=" + 60 * 60 * 24 * 28) // 28 days
                .header("Expires", "0")
                .build();
    }
}
