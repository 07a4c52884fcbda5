/**
 * Part of the Baidu search SDK stand-in (no vendor counterpart): instead of the online search
 * service, GeoCoder, PoiSearch and SuggestionSearch search the place list shipped as the class
 * path resource baidu_places.json, and deliver their results on the main thread.
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlaceList {

    public static final class Place {
        public final String name;
        public final String address;
        public final String city;
        public final String district;
        public final LatLng location;

        Place(String name, String address, String city, String district, LatLng location) {
            this.name = name;
            this.address = address;
            this.city = city;
            this.district = district;
            this.location = location;
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.city = city;
            info.location = location;
            return info;
        }
    }

    /** A city (district null) or a district, located at the centre of its places. */
    public static final class Area {
        public final String city;
        public final String district;
        public final LatLng location;

        Area(String city, String district, LatLng location) {
            this.city = city;
            this.district = district;
            this.location = location;
        }

        public String name() {
            return district == null ? city : city + district;
        }
    }

    private static List<Place> places;

    private PlaceList() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            // The list is read once, then shared read-only by every later search.
            places = Collections.unmodifiableList(load());
        }
        return places;
    }

    private static List<Place> load() {
        List<Place> list = new ArrayList<>();
        try (InputStream in = PlaceList.class.getClassLoader().getResourceAsStream("baidu_places.json")) {
            // A missing baidu_places.json gives an empty list, so every search finds nothing,
            // while a malformed file throws IllegalStateException from the first call to all(); no
            // network is ever asked.
            if (in == null) {
                return list;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new Place(o.getString("name"), o.getString("address"), o.getString("city"),
                        o.getString("district"), new LatLng(o.getDouble("latitude"), o.getDouble("longitude"))));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("baidu_places.json cannot be read", e);
        }
        return list;
    }

    /** Whether the place lies in the city asked ("全国", empty or null = every city; "北京" matches "北京市"). */
    public static boolean inCity(Place place, String city) {
        if (city == null || city.trim().isEmpty() || "全国".equals(city.trim())) {
            return true;
        }
        String c = city.trim();
        return place.city.contains(c) || c.contains(place.city);
    }

    /** Districts, then cities, whose name contains the keyword or is contained in it. */
    public static List<Area> areas(String keyword, String city) {
        Map<String, List<Place>> districts = new LinkedHashMap<>();
        Map<String, List<Place>> cities = new LinkedHashMap<>();
        for (Place p : all()) {
            if (!inCity(p, city)) {
                continue;
            }
            if (matches(p.district, keyword)) {
                add(districts, p.city + "\n" + p.district, p);
            }
            if (matches(p.city, keyword)) {
                add(cities, p.city, p);
            }
        }
        List<Area> result = new ArrayList<>();
        for (Map.Entry<String, List<Place>> e : districts.entrySet()) {
            Place first = e.getValue().get(0);
            result.add(new Area(first.city, first.district, centre(e.getValue())));
        }
        for (Map.Entry<String, List<Place>> e : cities.entrySet()) {
            result.add(new Area(e.getKey(), null, centre(e.getValue())));
        }
        return result;
    }

    private static boolean matches(String name, String keyword) {
        String k = keyword.trim();
        // A blank keyword matches nothing. For keyword "北京海淀" and district "海淀区", neither contains
        // the other, but stripping the trailing 区 leaves "海淀", which the keyword contains, so it
        // matches.
        return !k.isEmpty() && (name.contains(k) || k.contains(name) || k.contains(name.replaceAll("[市区县]$", "")));
    }

    private static void add(Map<String, List<Place>> map, String key, Place p) {
        List<Place> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(p);
    }

    private static LatLng centre(List<Place> list) {
        double lat = 0;
        double lng = 0;
        for (Place p : list) {
            lat += p.location.latitude;
            lng += p.location.longitude;
        }
        return new LatLng(lat / list.size(), lng / list.size());
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
