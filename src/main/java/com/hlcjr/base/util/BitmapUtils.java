package com.hlcjr.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Decodes an encoded image (JPEG, PNG...); null when the bytes are no image.
     *
     * @param mutable whether the returned bitmap may be drawn on
     */
    public static Bitmap createBitmap(byte[] data, boolean mutable) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
