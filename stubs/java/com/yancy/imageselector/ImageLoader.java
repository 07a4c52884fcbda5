/** Stand-in for yancy ImageSelector's image loader hook: the app shows each picked-from image with its own loader. */
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
