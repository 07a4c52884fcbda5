package com.garteno.customer.bean;

import android.os.Parcel;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图搜索建议（关键字、城市、区县、坐标）
 */
public class MapSearchSuggestion implements SearchSuggestion {

    public String key;
    public String city;
    public String district;
    public LatLng pt;

    public MapSearchSuggestion(String key, String city, String district, LatLng pt) {
        this.key = key;
        this.city = city;
        this.district = district;
        this.pt = pt;
    }

    private MapSearchSuggestion(Parcel source) {
        this(source.readString(), source.readString(), source.readString(),
                (LatLng) source.readParcelable(LatLng.class.getClassLoader()));
    }

    @Override
    public String getBody() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeParcelable(pt, flags);
    }

    public static final Creator<MapSearchSuggestion> CREATOR = new Creator<MapSearchSuggestion>() {
        @Override
        public MapSearchSuggestion createFromParcel(Parcel source) {
            return new MapSearchSuggestion(source);
        }

        @Override
        public MapSearchSuggestion[] newArray(int size) {
            return new MapSearchSuggestion[size];
        }
    };
}
