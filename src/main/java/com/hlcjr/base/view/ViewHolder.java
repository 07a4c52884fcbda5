/*
 * Caches child lookups per row view in a SparseArray stored as a keyed tag, so recycled rows skip
 * repeated tree searches.
 */
package com.hlcjr.base.view;

import android.util.SparseArray;
import android.view.View;

import com.garteno.customer.R;

/**
 * findViewById with a per-row cache kept in a tag of the row view.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> cache = (SparseArray<View>) view.getTag(R.id.base_view_holder_cache);
        if (cache == null) {
            cache = new SparseArray<>();
            view.setTag(R.id.base_view_holder_cache, cache);
        }
        View child = cache.get(id);
        if (child == null) {
            child = view.findViewById(id);
            // A missing child is stored as null, which cache.get cannot tell from absent, so it is
            // searched again on each call.
            cache.put(id, child);
        }
        return (T) child;
    }
}
