/*
 * Construction does all the work: build() hands the Builder's values to the private constructor,
 * which styles the frame with the circular floating menu library's selector and sizes, wraps the
 * optional content view, maps the position code through getGravity and attaches itself. Nothing is
 * kept in fields, so later changes go through ordinary View methods.
 */
package com.garteno.customer.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 悬浮按钮：加在页面内容视图(android.R.id.content)上，位置和边距(px)由 Builder 指定，
 * 可作为 FloatingActionMenu 的主按钮。
 */
public class CustomFloatingActionButton extends FrameLayout {

    /**
     * Position codes run clockwise from top center, 1 to 8, and getGravity maps each to a Gravity
     * pair.
     */
    public static final int POSITION_TOP_CENTER = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_RIGHT_CENTER = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_BOTTOM_CENTER = 5;
    public static final int POSITION_BOTTOM_LEFT = 6;
    public static final int POSITION_LEFT_CENTER = 7;
    public static final int POSITION_TOP_LEFT = 8;

    private CustomFloatingActionButton(Activity activity, View contentView, int position, int left, int top, int right, int bottom) {
        super(activity);
        setBackgroundResource(com.oguzdev.circularfloatingactionmenu.library.R.drawable.button_action_selector);
        setClickable(true);
        if (contentView != null) {
            // The content gets the library's content margin on all four sides, keeping it inset
            // from the button edge.
            int contentMargin = getResources().getDimensionPixelSize(com.oguzdev.circularfloatingactionmenu.library.R.dimen.action_button_content_margin);
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            contentParams.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);
            // Made non-clickable so the content does not consume taps and they reach this button,
            // which was set clickable above.
            contentView.setClickable(false);
            addView(contentView, contentParams);
        }
        // Width and height both take the library's button size, so the button is square whatever
        // its content.
        int size = getResources().getDimensionPixelSize(com.oguzdev.circularfloatingactionmenu.library.R.dimen.action_button_size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, getGravity(position));
        // Margins are raw pixels, not dp, so the same values sit at different physical distances
        // on screens of different density.
        params.setMargins(left, top, right, bottom);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, params);
    }

    private static int getGravity(int position) {
        switch (position) {
            case POSITION_TOP_CENTER:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case POSITION_TOP_RIGHT:
                // LEFT and RIGHT are absolute Gravity values, so placements do not mirror in
                // right-to-left layouts.
                return Gravity.TOP | Gravity.RIGHT;
            case POSITION_RIGHT_CENTER:
                return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            case POSITION_BOTTOM_CENTER:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            case POSITION_BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.LEFT;
            case POSITION_LEFT_CENTER:
                return Gravity.LEFT | Gravity.CENTER_VERTICAL;
            case POSITION_TOP_LEFT:
                return Gravity.TOP | Gravity.LEFT;
            case POSITION_BOTTOM_RIGHT:
            // Unknown codes fall back here: getGravity(0) or getGravity(9) gives BOTTOM | RIGHT,
            // the same as POSITION_BOTTOM_RIGHT.
            default:
                return Gravity.BOTTOM | Gravity.RIGHT;
        }
    }

    public static class Builder {
        private Activity activity;
        private View contentView;
        /**
         * Bottom right with zero margins applies when setPosition is never called.
         */
        private int position = POSITION_BOTTOM_RIGHT;
        private int left, top, right, bottom;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * May stay null; the constructor then adds no child and the button shows only its
         * background.
         */
        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * Margins are in pixels, e.g. setPosition(4, 0, 0, 192, 0) sits bottom right, 192 px from
         * the right edge.
         */
        public Builder setPosition(int position, int left, int top, int right, int bottom) {
            this.position = position;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            return this;
        }

        /**
         * Creates and attaches a new button on every call, so calling build twice puts two buttons
         * on screen.
         */
        public CustomFloatingActionButton build() {
            return new CustomFloatingActionButton(activity, contentView, position, left, top, right, bottom);
        }
    }
}
