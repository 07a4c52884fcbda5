/** Part of the FlycoTabLayout stand-in (no vendor counterpart): the selected colour is the theme's colorPrimary. */
package com.flyco.tablayout;

import android.content.Context;
import android.util.TypedValue;

final class TabColors {

    static final int UNSELECTED = 0xFF666666;

    private TabColors() {
    }

    static int selected(Context context) {
        int attr = context.getResources().getIdentifier("colorPrimary", "attr", context.getPackageName());
        TypedValue value = new TypedValue();
        if (attr != 0 && context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0xFF00AAEA;
    }
}
