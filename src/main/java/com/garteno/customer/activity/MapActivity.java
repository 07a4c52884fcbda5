/*
 * Runs a map screen that tracks the device location, turns map taps into nearby places, and lets
 * the user confirm an editable address for the tapped point. A tap sets currentPt and starts a
 * reverse geocode. That result drops a marker, fills the shared list and reveals the list panel.
 * Picking a row opens a dialog whose text and currentPt are copied into req by addInput once the
 * confirm button runs doSubmit. Separately, the floating search bar asks for suggestions on each
 * edit and runs a nationwide place search on submit. Both of those only move the camera. All Baidu
 * results arrive asynchronously through the listener methods this class implements.
 */
package com.garteno.customer.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiAddrInfo;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.garteno.customer.R;
import com.garteno.customer.activity.my.CompanyNameActivity;
import com.garteno.customer.adapter.PoiInfoAdapter;
import com.garteno.customer.bean.MapSearchSuggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Describe: 地图
 */

public class MapActivity extends CompanyNameActivity implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    /**
     * Set to null in onDestroy so that location fixes arriving after teardown are ignored by the
     * listener.
     */
    MapView mMapView;
    BaiduMap mBaiduMap;

    private MyLocationConfiguration.LocationMode mCurrentMode;
    private FloatingSearchView mFsvMain;
    private RelativeLayout mRlList;
    private RecyclerView mRecyclerView;
    private EditText mEtText;

    /**
     * Created on first use and then reused for every address dialog; only its content view and
     * message are replaced each time.
     */
    private MaterialDialog materialDialog;

    // 反地理编码选中的坐标
    private LatLng currentPt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // 定位相关
    LocationClient mLocClient;
    /**
     * Registered with mLocClient in initMap; it receives a fix roughly every second while the
     * client runs.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Pushes every fix to the map's location layer, but moves the camera only for the first
         * one.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The heading is fixed at 100 rather than taken from the fix; the accuracy circle uses
            // the fix's radius.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Without this gate each one-second fix would pull the camera back to the user and
            // undo any pan or tap the user made.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    boolean isFirstLoc = true;// 是否首次定位

    /**
     * Sets up map, location and search objects together; initView calls this before wiring the
     * search bar, so mPoiSearch and mSuggestionSearch exist before any of its listeners can fire.
     */
    private void initMap() {
        // 地图初始化
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll gives latitude/longitude in Baidu's own coordinate system, so fixes can be passed
        // to the map without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 ms asks for repeated fixes about once a second instead of a single
        // fix.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        //初始化检索对象
        mSearch = GeoCoder.newInstance();
        // The geocoder and POI search report back through this activity's onGet... methods, not
        // through return values.
        mSearch.setOnGetGeoCodeResultListener(this);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // A plain tap starts the reverse-geocode path that leads to the address dialog; POI icon
        // taps are not handled here.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //设置反地理编码位置坐标
                currentPt = latLng;
                //发起反地理编码请求(经纬度->地址信息)
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(currentPt));
                // The progress dialog is dismissed in onGetReverseGeoCodeResult on both its
                // success and failure branches.
                showProgressDialog();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

    }

    @Override
    protected int getResID() {
        return R.layout.activity_map;
    }

    @Override
    protected void initView() {
        super.initView();
        initMap();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the same list instance that onGetReverseGeoCodeResult clears and
        // refills before calling notifyDataSetChanged.
        adapter = new PoiInfoAdapter(MapActivity.this, list);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickLister(new BaseAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the shared list, so the dialog shows the address of the row
                // as it is currently displayed.
                showDialog(list.get(position).address, list.get(position).location);
            }
        });
        mRlList = (RelativeLayout) findViewById(R.id.rl_list);
        // Kept hidden until the first successful reverse geocode makes it visible.
        mRlList.setVisibility(View.GONE);
        mFsvMain = (FloatingSearchView) findViewById(R.id.fsv_main);
        mFsvMain.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.action_search) {
                    if (StringUtil.isNotEmpty(mFsvMain.getQuery().trim())) {
                        // The keyword is searched across the whole country; onGetPoiResult moves
                        // the camera to the first hit that has a location.
                        mPoiSearch.searchInCity(new PoiCitySearchOption()
                                .keyword(mFsvMain.getQuery().trim())
                                .city("全国"));
                        mFsvMain.setSearchBarTitle(mFsvMain.getQuery().trim());
                        mFsvMain.clearFocus();
                        mFsvMain.clearSuggestions();
                    }

                }
            }
        });
        mFsvMain.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                // The cast holds because onGetSuggestionResult only ever swaps in
                // MapSearchSuggestion items.
                CustomToast.shortShow("切换至" + ((MapSearchSuggestion) searchSuggestion).key);
                mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(((MapSearchSuggestion) searchSuggestion).pt);
                mBaiduMap.animateMapStatus(mMapStatusUpdate);

            }

            @Override
            public void onSearchAction(String currentQuery) {
                if (StringUtil.isNotEmpty(currentQuery)) {
                    mPoiSearch.searchInCity(new PoiCitySearchOption()
                            .keyword(currentQuery)
                            .city("全国"));
                }
            }
        });
        mFsvMain.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                mFsvMain.clearSuggestions();
                mFsvMain.setFocusable(true);
                if (StringUtil.isNotEmpty(newQuery.trim())) {
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(newQuery.trim()).city("全国"));
                } else {
                    CustomToast.shortShow("请输入您想搜索的城市或地区");
                }

            }
        });
        mFsvMain.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon,
                                         TextView textView, SearchSuggestion item, int itemPosition) {
                // Highlights the first literal match of the query. For example, body 北京西站 with
                // query 西站 becomes 北京<font color="#00aaea">西站</font>. Pattern.quote and
                // quoteReplacement keep regex characters and $ in the query literal.
                MapSearchSuggestion colorSuggestion = (MapSearchSuggestion) item;

                String textColor = "#787878";
                String textLight = "#00aaea";
                textView.setTextColor(Color.parseColor(textColor));
                // 高亮显示输入的关键字
                String text = colorSuggestion.getBody()
                        .replaceFirst(Pattern.quote(mFsvMain.getQuery()),
                                Matcher.quoteReplacement("<font color=\"" + textLight + "\">" + mFsvMain.getQuery() + "</font>"));
                // City goes on a second line with the district appended directly after it, with no
                // separator; a null part is left out.
                textView.setText(Html.fromHtml(text + (colorSuggestion.city == null ? "" : "<br>" + colorSuggestion.city) + (colorSuggestion.district == null ? "" : colorSuggestion.district)));
            }

        });
        mFsvMain.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                mFsvMain.clearQuery();
            }

            @Override
            public void onFocusCleared() {

            }
        });
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // Reached only through forward geocoding; on success it just centers the camera on the
        // found address.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址有误或者找不到
            Toast.makeText(MapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        CustomToast.shortShow("切换至" + geoCodeResult.getAddress());
        mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(geoCodeResult.getLocation());
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
    }


    GeoCoder mSearch = null;
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;

    /**
     * Holds the most recent camera update built by any of the search callbacks.
     */
    MapStatusUpdate mMapStatusUpdate;
    //查询结果列表
    private List<PoiInfo> list = new ArrayList<>();
    /**
     * Reused buffer that onGetSuggestionResult clears and refills before handing it to the search
     * bar.
     */
    private List<MapSearchSuggestion> mMapSearchSuggestion = new ArrayList<>();
    private PoiInfoAdapter adapter;

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Both exits dismiss the progress dialog shown when the map was tapped.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址有误或者找不到
            dismissProgressDialog();
            Toast.makeText(MapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // Clearing first keeps exactly one marker, the one for the latest tap.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(reverseGeoCodeResult.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)));
        // Centers the map immediately, without animation, so the marker is in view when the list
        // opens.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(reverseGeoCodeResult.getLocation()));
        dismissProgressDialog();

        mRlList.setVisibility(View.VISIBLE);

        // If the result has no POI list, the rows from the previous tap remain on screen.
        if (null != reverseGeoCodeResult.getPoiList()) {
            list.clear();
            list.addAll(reverseGeoCodeResult.getPoiList());
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Only RESULT_NOT_FOUND is reported here. Other error codes continue to the null checks
        // below and may do nothing.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(MapActivity.this, "请输入正确的城市或地区", Toast.LENGTH_LONG).show();
            return;
        }
        // Prefers POIs over plain addresses. For results [POI A without location, POI B at (39.9,
        // 116.4)], it returns after moving to B and never checks the address list.
        if (poiResult.getAllPoi() != null) {
            for (PoiInfo p : poiResult.getAllPoi()) {
                if (p.location != null) {
                    CustomToast.shortShow("切换至" + p.name);
                    mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(p.location);
                    mBaiduMap.animateMapStatus(mMapStatusUpdate);

                    return;
                }
            }
        }
        if (poiResult.getAllAddr() != null) {
            for (PoiAddrInfo p : poiResult.getAllAddr()) {
                if (p.location != null) {
                    CustomToast.shortShow("切换至" + p.name);
                    mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(p.location);
                    mBaiduMap.animateMapStatus(mMapStatusUpdate);

                    return;
                }
            }
        }

    }


    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        // Only shows a message on error; a successful detail result is not used.
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(MapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // A missing result leaves the previous suggestions on screen.
        if (suggestionResult == null
                || suggestionResult.getAllSuggestions() == null) {

            return;
        }
        mMapSearchSuggestion.clear();
        for (SuggestionResult.SuggestionInfo s : suggestionResult.getAllSuggestions()) {
            mMapSearchSuggestion.add(new MapSearchSuggestion(s.key, s.city, s.district, s.pt));
        }
        mFsvMain.swapSuggestions(mMapSearchSuggestion);
    }

    /**
     * The MapView must be forwarded the activity lifecycle; pause and resume here mirror each
     * other.
     */
    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();

        super.onResume();
    }

    /**
     * Location updates are stopped before the map is destroyed and before mMapView is nulled, so
     * no new fix reaches a dead map.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mSearch.destroy();
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        mMapView = null;

        super.onDestroy();
    }


    /**
     * Inflates a fresh layout on each call and repoints mEtText at its EditText, so getInputText
     * always reads the field of the most recently shown dialog.
     */
    private void showDialog(String address, final LatLng surroundPt) {
        if (materialDialog == null) {
            materialDialog = new MaterialDialog(this);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_address, null);
        mEtText = (EditText) view.findViewById(R.id.et_text);
        mEtText.setText(address);
        materialDialog.setView(view);
        // The address appears both as the dialog message and as editable text the user can change.
        materialDialog.setMessage(address);


        // Dismissing before doSubmit closes the dialog whatever the submit does next; doSubmit
        // reaches addInput, which reads mEtText.
        materialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
                doSubmit();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }


    /**
     * Empty until showDialog has set mEtText (the inherited done menu asks for it at any time).
     */
    @Override
    protected String getInputText() {
        return mEtText == null ? "" : mEtText.getText().toString();
    }

    /**
     * The address comes from the edited dialog text, while both coordinates come from currentPt,
     * the last tapped point. String.valueOf(116.404) gives "116.404".
     */
    @Override
    protected void addInput() {
        req.setAddress(getInputText());
        //设置参数
        req.setLongitude(String.valueOf(currentPt.longitude));
        req.setLatitude(String.valueOf(currentPt.latitude));

    }
}
