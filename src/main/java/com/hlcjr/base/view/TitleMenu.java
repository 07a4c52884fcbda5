package com.hlcjr.base.view;

import android.graphics.drawable.Drawable;

/**
 * Entries of a title-bar popup menu.
 */
public class TitleMenu {

    /**
     * One entry: an icon and a title.
     */
    public static class ActionItem {
        public Drawable mDrawable;
        public String mTitle;

        public ActionItem(Drawable drawable, String title) {
            this.mDrawable = drawable;
            this.mTitle = title;
        }
    }
}
