package com.bumptech.glide;

import android.content.Context;

import okhttp3.OkHttpClient;

import unnamed.RequestManager;

/**
 * Stand-in for the image loader, which can't be had: one instance per process, whose requests
 * (unnamed.RequestBuilder) fetch images with its OkHttp client.
 */
public class Glide {
    private static Glide glide;
    public final RequestManagerRetriever requestManagerRetriever = new RequestManagerRetriever();
    public final OkHttpClient client = new OkHttpClient();

    public static synchronized Glide get(Context context) {
        if (glide == null) {
            glide = new Glide();
        }
        return glide;
    }

    public class RequestManagerRetriever {
        public RequestManager get(Context context) {
            // Makes a new manager on every call, while Glide keeps one per activity or fragment
            // lifecycle.
            return new RequestManager(Glide.this, context);
        }
    }
}
