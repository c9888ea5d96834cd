package com.iflytek.inputmethod.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the host's image loader: decodes an asset or a file into the ImageView, on the
 * caller's thread.
 */
public class ImageLoader {
    private static final ImageLoader wrapper = new ImageLoader();

    public static ImageUrl forAssets(String name) {
        return new ImageUrl(name, true);
    }

    public static ImageUrl forFile(String path) {
        return new ImageUrl(path, false);
    }

    public static ImageLoader getWrapper() {
        return wrapper;
    }

    public void quickLoadDontTransform(Context context, ImageUrl url, ImageView view) {
        Bitmap bitmap = null;
        if (url.asset) {
            try (InputStream in = context.getAssets().open(url.path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
            }
        } else {
            bitmap = BitmapFactory.decodeFile(url.path);
        }
        view.setImageBitmap(bitmap);
    }
}
