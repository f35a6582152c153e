/*
 * Replacement for the GalHttpRequest library (a working replacement, see README.md): loads a
 * bitmap from a URL on a background thread and hands it to the callback on the main thread
 * (null when it cannot be had).
 */
package com.galhttprequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class GalHttpRequest {

    public interface GalHttpLoadImageCallBack {
        void imageLoaded(Bitmap bitmap);
    }

    private final String url;

    private GalHttpRequest(String url) {
        this.url = url;
    }

    public static GalHttpRequest requestWithURL(Context context, String url) {
        return new GalHttpRequest(url);
    }

    public void startAsynRequestBitmap(final GalHttpLoadImageCallBack callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // no image: the callback gets null
            }
            Bitmap loaded = bitmap;
            mainHandler.post(() -> callBack.imageLoaded(loaded));
        }, "GalHttpRequest");
        thread.setDaemon(true);
        thread.start();
    }
}
