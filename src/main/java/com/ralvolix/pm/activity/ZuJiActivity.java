/*
 * Shows a user's clock-in footprints as markers on an AMap 2D map, with a spinner choosing the
 * period. Each spinner choice posts a JSON request built from stored organisation codes and the
 * "toUser" intent extra. The success callback clears the map and adds one marker per record whose
 * "dqzb" field holds a comma-separated coordinate pair. The activity lifecycle callbacks are
 * forwarded to the MapView, which the map needs in order to draw, pause and free its resources.
 */
package com.ralvolix.pm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZuJiActivity extends BasicActivity implements View.OnClickListener {
    private Context mContext = this;
    private String TAG = "ZuJiActivity";
    private ImageView abc_title_back;
    private MapView mMapView;
    private AMap aMap;
    private NiceSpinner nice_spinner;
    private List<String> data_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zu_ji);
        initView(savedInstanceState);
    }

    /**
     * 活动逻辑
     *
     * @param savedInstanceState
     */
    private void initView(Bundle savedInstanceState) {
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        // On a fresh initView aMap is still null and is fetched from the view; the clear branch
        // only runs if initView is called again on the same instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
        } else {
            aMap.clear();
        }
        // Zoom 4 shows a wide area, so markers from many regions fit on screen without any
        // per-marker zooming.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(4));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        nice_spinner = (NiceSpinner) findViewById(R.id.nice_spinner);
        initData();
    }

    //NiceSpinner的备选项
    private void initData() {
        data_list = new ArrayList<>();
        data_list.add("当天打卡足迹");
        data_list.add("一周打卡足迹");
        data_list.add("近30天打卡足迹");
        nice_spinner.attachDataSource(data_list);
        // The period sent to the server is the spinner position as a string, so positions 0, 1 and
        // 2 follow the order of data_list above; reordering the list changes the meaning of each
        // request.
        nice_spinner.addOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                KLog.e(TAG, "I:" + i);
                rlzygl(i + "");
            }
        });
        // The initial load is requested explicitly with the same index, so the map matches the
        // option the spinner shows on first display.
        nice_spinner.setSelectedIndex(2);
        rlzygl("2");
    }

    private void rlzygl(final String czlx) {
        //请求JSON
        HashMap map = new HashMap();
        map.put("ffbm", "37");
        map.put("zxbm", Utils.getMsg(this, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(this, "jgbm"));
        map.put("ywfl", "09");
        map.put("ywlb", "11");
        // getStringExtra returns null when the extra is absent, and Integer.parseInt then throws
        // NumberFormatException, so the activity must be started with a numeric "toUser" string.
        map.put("userid", Integer.parseInt(this.getIntent().getStringExtra("toUser")));
        map.put("czlx", czlx);
        //实例化JSON数据
        JSONObject jsonObject = new JSONObject(map);
        KLog.d(TAG, jsonObject.toString());
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.RLZYGL)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.d(TAG, s);
                        try {
                            JSONObject json = new JSONObject(s);
                            // Comparing with equals(true) passes only when the JSON value is a
                            // boolean true; a string "true" or a missing key does not reach the
                            // marker code (a missing key throws JSONException instead).
                            if (json.get("success").equals(true)) {
                                JSONArray jsonArray = json.getJSONArray("data");
                                // The old markers are cleared before the new set is drawn, so
                                // switching period replaces the footprints rather than adding to
                                // them; an empty data array leaves the map blank.
                                if (jsonArray.length() >= 0) {
                                    //清除上一次数据
                                    aMap.clear();
                                    //解析所有数据
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject zuJi = jsonArray.getJSONObject(i);
                                        String kqrq = zuJi.getString("kqrq");
                                        String dqzb = zuJi.getString("dqzb");
                                        // The pair is read as longitude first, latitude second;
                                        // records with an empty value or no comma get no marker.
                                        if (Utils.haveValue(dqzb) && dqzb.contains(",")) {
                                            String jd = dqzb.split(",")[0];
                                            String wd = dqzb.split(",")[1];
                                            getZuJi(kqrq, jd, wd, i);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Markers added before a malformed record stay on the map, because
                            // parsing stops at the first JSONException.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                    }
                });
    }

    private void getZuJi(String kqrq, String jd, String wd, int index) {
        // LatLng takes latitude first, so the stored "116.4,39.9" becomes LatLng(39.9, 116.4); a
        // non-numeric part throws NumberFormatException, which the JSONException catch in the
        // caller does not handle.
        LatLng latLng = new LatLng(Float.parseFloat(wd), Float.parseFloat(jd));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(kqrq);
        aMap.addMarker(markerOptions);
        // The camera is moved to the same fixed point after every marker, so the view never
        // follows individual footprints and keeps the zoom set in initView.
        LatLng latLng2 = new LatLng(35, 104);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng2));
    }

    /**
     * 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so the default branch is reached only if
        // other views are wired to it later.
        switch (v.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
            default:
                break;
        }
    }
}
