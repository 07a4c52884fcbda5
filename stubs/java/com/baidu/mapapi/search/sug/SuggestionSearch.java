/**
 * Stand-in for the Baidu search SDK suggestion search, working offline over the shipped place
 * list (PlaceList): the districts/cities, then the places, whose name contains the keyword (at
 * most 10). Results arrive on the main thread.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches the keyword against the bundled place list by substring rather than querying the SDK's
 * online suggestion service. The list is cut at 10 entries, with areas ahead of places.
 */
public class SuggestionSearch {

    private static final int MAX = 10;

    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        if (keyword.isEmpty()) {
            return false;
        }
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
        for (PlaceList.Area area : PlaceList.areas(keyword, option.city)) {
            if (area.district == null) {
                list.add(info(area.city, null, null, area.location));
            } else {
                list.add(info(area.district, area.city, area.district, area.location));
            }
        }
        for (PlaceList.Place p : PlaceList.all()) {
            if (PlaceList.inCity(p, option.city) && p.name.contains(keyword)) {
                list.add(info(p.name, p.city, p.district, p.location));
            }
        }
        final SuggestionResult result = new SuggestionResult(list.size() > MAX ? new ArrayList<>(list.subList(0, MAX)) : list);
        PlaceList.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    private static SuggestionResult.SuggestionInfo info(String key, String city, String district, LatLng pt) {
        SuggestionResult.SuggestionInfo s = new SuggestionResult.SuggestionInfo();
        s.key = key;
        s.city = city;
        s.district = district;
        s.pt = pt;
        return s;
    }

    public void destroy() {
        listener = null;
    }
}
