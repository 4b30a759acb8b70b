/*
 * Runs one attendance punch screen. It draws the configured punch zone on a map and takes single
 * location fixes: once at start, then every 60 seconds while resumed. Each fix is posted to the
 * KAOQIN endpoint through sign. The SignBean reply is kept in dataBean and sets the status labels
 * and the punch buttons. A button click caches the shown address and asks getLocation for another
 * fix with "02" or "03", so the punch itself goes through the same sign path. A punch reply then
 * either finishes the activity or leads to getzgg, showAlert and baocan. The camera path runs
 * openCamare, onActivityResult, handler and kqkksc, and kqkksc calls getLocation(sxbbm) on
 * success.
 */
package com.ralvolix.pm.modle_page_work.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.SignBean;
import com.ralvolix.pm.modle_page_work.adapter.KqycAdapter;
import com.ralvolix.pm.modle_page_work.adapter.WorkKqyyAdapter;
import com.ralvolix.pm.modle_page_work.bean.KqycBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.utils.CachePzthConfigs;
import com.ralvolix.pm.utils.DeviceUtils;
import com.ralvolix.pm.utils.ImageWaterMaskUtils;
import com.ralvolix.pm.utils.MyPhotoUtils;
import com.ralvolix.pm.utils.NetUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back arrow and as a WorkKqyyAdapter.OnChangeKqyc
 * receiver; both routes end in fields that later requests read.
 */
public class SignLocationActivity extends BasicActivity implements View.OnClickListener, WorkKqyyAdapter.OnChangeKqyc {
    /**
     * Holds the activity itself, so toasts, dialogs and adapters built inside callbacks use the
     * activity context.
     */
    private Context mContext = this;
    private ImageView abc_title_back;
    private TextView tv_iswqdk;
    private TextView tv_dkwz;
    private TextView tv_dk;
    private TextView tv_dk2;
    private String TAG = "SignLocationActivity";
    private Spinner spn_ycdkyy;
    private TextView tv_iskqfw;
    private LinearLayout ll_dk;
    private LinearLayout ll_dk2;
    private LinearLayout ll_ycdkyy;
    private TextView et_bz;
    private View v_ycdkyy_fg;
    //定位
    MapView mMapView = null;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mlocationClient;
    /**
     * Drives the periodic "01" location uploads. onResume replaces it because a cancelled
     * java.util.Timer cannot take new tasks.
     */
    Timer timer60 = new Timer();
    /**
     * Keeps its declared "0" in the code shown. sign sends it as shijian only for czlx "01"; other
     * czlx values overwrite it with dataBean.shijian.
     */
    private String time = "0";

    /**
     * Holds the data part of the latest sign reply. The next location callback and the next sign
     * call read it: sfkqfwn picks sfwqdk, and dkfs and shijian shape the request. It is replaced
     * on every successful reply.
     */
    private SignBean.DataBean dataBean = new SignBean.DataBean();
    private DeviceUtils deviceUtils = new DeviceUtils();
    /**
     * One list shared by the three code-table loaders and by the grid and spinner adapters built
     * on it. Each successful non-empty load clears it and refills it in place.
     */
    List<KqycBean> list = new ArrayList<>();
    private KqycAdapter arr_adapter;
    /**
     * Sent as ycdkyy with every sign request. The adapters and spinner set it, onChange sets it,
     * the in-range reply clears it to "", and the two punch buttons set it to "03" or "04" just
     * before they relocate.
     */
    private String ycdkyy = "";
    private RecyclerView rv_dkyy;

    /**
     * City of the latest successful fix. A "02" sign reply reads it to decide whether to run
     * getzgg.
     */
    private String str_city;
    private String kqfw;
    /**
     * Comma-separated "longitude,latitude" from the intent; initMap reads index 0 as longitude and
     * index 1 as latitude.
     */
    private String zjkqzb;
    private String zjkqdmc;
    /**
     * Set only by the punch buttons when out of range with iscc and isqj both "0". kqkksc uses it
     * in ywlsh and as the getLocation argument after a successful upload.
     */
    private String sxbbm;
    /**
     * Address shown when a punch button was clicked. A "02" or "03" fix that comes back with no
     * address uses it instead.
     */
    private String dkwz_huancun;
    /**
     * The "beforeDK" intent extra. After a sign reply it selects sbdkzt for "02" or xbdkzt for
     * "03" as the status text to inspect.
     */
    private String bf;
    private AMap aMap;
    private Marker marker;

    /**
     * Reads the extras before initMap, because initMap parses zjkqzb and kqfw to place the circle
     * and marker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_location);
        initView();
        zjkqdmc = getIntent().getStringExtra("zjkqdmc");
        zjkqzb = getIntent().getStringExtra("zjkqzb");
        kqfw = getIntent().getStringExtra("kqfw");
        bf = getIntent().getStringExtra("beforeDK");
        KLog.e(TAG, "zjkqdmc=" + zjkqdmc);
        KLog.e(TAG, "zjkqzb=" + zjkqzb);
        KLog.e(TAG, "kqfw=" + kqfw);
        KLog.e(TAG, "bf=" + bf);
        // initMap may call finish() when zjkqzb lacks a comma, but getLocation still runs on the
        // next line because onCreate does not check for it.
        initMap(savedInstanceState);
        // onResume's timer also fires at once, and each getLocation call destroys the previous
        // client. So this first request can be replaced before it reports.
        getLocation("01");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The task runs on the Timer's own thread, not the main thread; it only builds and starts
        // a location client.
        TimerTask task = new TimerTask() {
            public void run() {
                getLocation("01");
            }
        };
        // Cancels the timer from construction or the last onPause, then makes a new one;
        // scheduling on a cancelled Timer would throw IllegalStateException.
        timer60.cancel();
        timer60 = new Timer();
        // No first delay and a 60000 ms period, so a "01" upload is requested at once and then
        // once a minute until onPause.
        timer60.schedule(task, 0, 60000);
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the periodic uploads while the screen is not in front; onResume starts a fresh
        // timer.
        timer60.cancel();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Releases the one client getLocation keeps. Any earlier client was already destroyed when
        // it was replaced.
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Posts the watermarked photo string as clyx, along with stored user and organisation values,
     * to KQDKSC. The endpoint answers in a "data" object. When it reports ret 0 and a msg
     * containing "成功", the punch continues through getLocation(sxbbm). Any other reply only logs.
     */
    private void kqkksc(String clyx) {
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // ywlsh joins three parts in order: the stored khbh, today's date as yyyy-MM-dd, and
        // sxbbm. With khbh "K1" and sxbbm "02" it reads "K1", then the date, then "02".
        String ywlsh = Utils.getMsg(OaApplication.application, "khbh") + timeStamp + sxbbm;
        Map map = new HashMap();
        map.put("clyx", clyx);
        map.put("ywlsh", ywlsh);
        map.put("userid", Utils.getMsg(OaApplication.application, "userid"));
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        JSONObject object = new JSONObject(map);
        Log.i(TAG, object.toString());
        OkGoNetManager netManager = OkGoNetManager.getInstance();
        OkGo.<String>post(netManager.APP_URL + netManager.KQDKSC)
                .tag(this)
                .upJson(object.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            JSONObject object = new JSONObject(s);
                            JSONObject data = object.getJSONObject("data");
                            String msg = data.optString("msg");
                            int ret = data.optInt("ret");
                            // Both conditions must hold. A JSONException from a missing "data"
                            // object lands in the catch and only prints a stack trace.
                            if (ret == 0 && msg.contains("成功")) {
                                getLocation(sxbbm);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        // Network failures show a toast and stop here; getLocation is not retried.
                        Utils.CustomToast(OaApplication.application, "网络错误", "error");
                    }
                });

    }

    /**
     * Runs on the main thread after onActivityResult's 500 ms delay and ignores msg.what. It
     * shrinks the photo at cameraPath, draws two red text lines at its lower left, converts the
     * result to a string and hands it to kqkksc.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the photo file cannot be read into a bitmap, nothing is uploaded and no message
            // is shown.
            Bitmap bm = MyPhotoUtils.getSmallBitmap(cameraPath);
            if (bm == null) {
                return;
            }
            //图片水印
            Bitmap bm1 = ImageWaterMaskUtils.drawTextToLeftBottom(mContext, bm, timeStamp, 10, Color.RED, 5, 10);
            // Stacks a second line over the result of the first; the y offsets 10 and 30 keep the
            // two lines apart.
            Bitmap bm2 = ImageWaterMaskUtils.drawTextToLeftBottom(mContext, bm1, "示例地址", 10, Color.RED, 5, 30);
            String imgStr = MyPhotoUtils.bitmapToString(bm2);
            kqkksc(imgStr);
        }
    };
    /**
     * These four fields are set once, when the activity is constructed. Every capture in this
     * instance therefore writes the same file name, and the watermark shows the construction time,
     * not the capture time.
     */
    String fileCache = CachePzthConfigs.getIns().getFilesDir(false, "image") + File.separator + "img";
    /**
     * Formatted with a space and colons; the same string is both the watermark text and part of
     * the image file name.
     */
    String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    File mediaFile = new File(fileCache + File.separator + "IMG_" + timeStamp + ".jpg");
    String cameraPath = mediaFile.getAbsolutePath();

    /**
     * Binds views only; just the back arrow gets a listener here. The punch buttons get theirs
     * after each sign reply.
     */
    private void initView() {
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tv_iskqfw = (TextView) findViewById(R.id.tv_iskqfw);
        tv_iswqdk = (TextView) findViewById(R.id.tv_iswqdk);

        tv_dkwz = (TextView) findViewById(R.id.tv_dkwz);
        tv_dk = (TextView) findViewById(R.id.tv_dk);
        tv_dk2 = (TextView) findViewById(R.id.tv_dk2);
        ll_dk = (LinearLayout) findViewById(R.id.ll_dk);
        ll_dk2 = (LinearLayout) findViewById(R.id.ll_dk2);
        et_bz = (TextView) findViewById(R.id.et_bz);
        ll_ycdkyy = (LinearLayout) findViewById(R.id.ll_ycdkyy);
        v_ycdkyy_fg = findViewById(R.id.v_ycdkyy_fg);
        spn_ycdkyy = (Spinner) findViewById(R.id.spn_ycdkyy);
        rv_dkyy = (RecyclerView) findViewById(R.id.rv_dkyy);
    }

    /**
     * Requires zjkqzb and kqfw from the intent. zjkqzb must hold at least two comma-separated
     * numbers and kqfw an integer radius. Otherwise the screen finishes, or parsing throws.
     */
    private void initMap(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map);
        // MapView must get onCreate before getMap; onResume, onPause, onDestroy and
        // onSaveInstanceState forward the other lifecycle calls.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        aMap = mMapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));//地图缩放级别17
        UiSettings mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象

        String[] tsg = zjkqzb.split(",");
        // With no comma, split returns one element, so the screen shows a toast and closes before
        // it draws anything.
        if (tsg.length < 2) {
            Utils.showShort(this, "当前wifi");
            finish();
            return;
        }
        // The order is swapped on purpose: "114.5,38.0" becomes LatLng(38.0, 114.5), latitude
        // first.
        LatLng latLng = new LatLng(Double.parseDouble(tsg[1]), Double.parseDouble(tsg[0]));
        // Radius is kqfw as whole metres. The fill 0x552398EE has alpha 0x55, so the map shows
        // through, and the stroke alpha 10 makes the outline nearly invisible.
        aMap.addCircle(new CircleOptions().center(latLng).radius(Integer.parseInt(kqfw)).fillColor(0x552398EE)
                .strokeColor(Color.argb(10, 1, 1, 1)).strokeWidth(5));
        // 考勤点标记
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.title(zjkqdmc);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.gs)));
        // The marker holds the point's name from zjkqdmc as its title and uses the gs mipmap as
        // its icon.
        marker = aMap.addMarker(options);
        //定位图标样式
        MyLocationStyle locationStyle = new MyLocationStyle();
        // The blue dot refreshes every 3000 ms. It is separate from the location client used for
        // the punches.
        locationStyle.myLocationType(2);
        locationStyle.interval(3000);
        // Alpha 0 in both colours hides the accuracy circle around the dot, so only the punch zone
        // circle shows a radius.
        locationStyle.strokeColor(0x00FFFFFF);//设置定位蓝点精度圆圈的边框颜色
        locationStyle.radiusFillColor(0x00FFFFFF);
        aMap.setMyLocationStyle(locationStyle);
        mUiSettings.setMyLocationButtonEnabled(true);//显示默认的定位按钮
        aMap.setMyLocationEnabled(true);// 可触发定位并显示定位层
    }

    /**
     * Picks which punch buttons show. iscc "1" leaves only tv_dk, labelled 出差. Otherwise isqj "1"
     * leaves only tv_dk2, labelled 外出. Any other pair shows both buttons with both labels.
     */
    private void ycdkYy(String iscc, String isqj) {
        if (iscc.equals("1")) {//出差
            tv_dk.setVisibility(View.VISIBLE);
            ll_dk.setVisibility(View.VISIBLE);
            tv_dk2.setVisibility(View.GONE);
            ll_dk2.setVisibility(View.GONE);
            tv_dk.setText("出差");
        } else if (isqj.equals("1")) {
            tv_dk.setVisibility(View.GONE);
            ll_dk.setVisibility(View.GONE);
            tv_dk2.setVisibility(View.VISIBLE);
            ll_dk2.setVisibility(View.VISIBLE);
            tv_dk2.setText("外出");
        } else {
            tv_dk.setVisibility(View.VISIBLE);
            ll_dk.setVisibility(View.VISIBLE);
            tv_dk2.setVisibility(View.VISIBLE);
            ll_dk2.setVisibility(View.VISIBLE);
            tv_dk.setText("出差");
            tv_dk2.setText("外出");
        }
    }

    /**
     * Loads the bm_kqyczt code table from BMCX into list. It then builds a 3-column grid and a
     * spinner over it, and both write the chosen item's value to ycdkyy.
     */
    private void getYcdkyy() {
        Map map = new HashMap();
        map.put("ffbm", "03");
        map.put("blqd", "app_02");
        map.put("ywfl", "99");
        map.put("ywlb", "99");
        map.put("zhbh", "03");
        // Integer.parseInt throws NumberFormatException if the stored userid is empty or not a
        // number, and then no request is sent.
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));

        map.put("tabname", "bm_kqyczt");
        JSONObject object = new JSONObject(map);
        KLog.i(TAG, object);
        OkGoNetManager netManager = OkGoNetManager.getInstance();
        OkGo.<String>post(netManager.APP_URL + netManager.BMCX)
                .tag(this)
                .upJson(object.toString())
                .execute(new MyStringJsonArrayCallBack() {
                    @Override
                    public void onSuccess(String text, Call call, Response response) {
                        KLog.i(TAG, text);
                        try {
                            JSONArray arry = new JSONArray(text);
                            // An empty array leaves list and any earlier adapters as they were.
                            if (arry.length() > 0) {
                                // Clearing in place keeps one list object, so adapters from an
                                // earlier load now see the new rows until they are replaced below.
                                list.clear();
                                for (int i = 0; i < arry.length(); i++) {
                                    JSONObject object = arry.getJSONObject(i);
                                    KqycBean bean = new KqycBean();
                                    bean.setTitle(object.optString("title"));
                                    bean.setValue(object.optString("value"));
                                    list.add(bean);
                                }
                                if (list.size() > 0) {
                                    // A new adapter and listener come with each load; the callback
                                    // writes the tapped bean's value to ycdkyy.
                                    WorkKqyyAdapter adapter = new WorkKqyyAdapter(list, mContext);
                                    GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 3);
                                    rv_dkyy.setLayoutManager(linearLayoutManager);
                                    rv_dkyy.setAdapter(adapter);
                                    adapter.setOnChangeKqyc(new WorkKqyyAdapter.OnChangeKqyc() {
                                        @Override
                                        public void onChange(KqycBean bean) {

                                            ycdkyy = bean.getValue();
                                        }
                                    });
                                }
                                // The spinner shows the same list. Its selection listener reads
                                // list by position, so it relies on the spinner and list holding
                                // the same rows.
                                arr_adapter = new KqycAdapter(mContext, list);
                                spn_ycdkyy.setAdapter(arr_adapter);
                                spn_ycdkyy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // A Spinner reports its first item once an adapter is set,
                                        // which fills ycdkyy with row 0's value without a tap.
                                        ycdkyy = list.get(position).getValue();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.CustomToast(OaApplication.application, "网络错误", "error");
                    }
                });
    }

    /**
     * Same request and parsing as getYcdkyy but for the bm_kqcdzt table. It refills the same list,
     * grid and spinner, so whichever loader answers last decides the choices.
     */
    private void getdkcdyy() {
        Map map = new HashMap();
        map.put("ffbm", "03");
        map.put("blqd", "app_02");
        map.put("ywfl", "99");
        map.put("ywlb", "99");
        map.put("zhbh", "03");
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));

        map.put("tabname", "bm_kqcdzt");
        JSONObject object = new JSONObject(map);
        KLog.i(TAG, object);
        OkGoNetManager netManager = OkGoNetManager.getInstance();
        OkGo.<String>post(netManager.APP_URL + netManager.BMCX)
                .tag(this)
                .upJson(object.toString())
                .execute(new MyStringJsonArrayCallBack() {
                    @Override
                    public void onSuccess(String text, Call call, Response response) {
                        KLog.i(TAG, text);
                        try {
                            JSONArray arry = new JSONArray(text);
                            if (arry.length() > 0) {
                                list.clear();
                                for (int i = 0; i < arry.length(); i++) {
                                    JSONObject object = arry.getJSONObject(i);
                                    KqycBean bean = new KqycBean();
                                    bean.setTitle(object.optString("title"));
                                    bean.setValue(object.optString("value"));
                                    list.add(bean);
                                }
                                if (list.size() > 0) {
                                    WorkKqyyAdapter adapter = new WorkKqyyAdapter(list, mContext);
                                    GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 3);
                                    rv_dkyy.setLayoutManager(linearLayoutManager);
                                    rv_dkyy.setAdapter(adapter);
                                    adapter.setOnChangeKqyc(new WorkKqyyAdapter.OnChangeKqyc() {
                                        @Override
                                        public void onChange(KqycBean bean) {

                                            ycdkyy = bean.getValue();
                                        }
                                    });
                                }
                                arr_adapter = new KqycAdapter(mContext, list);
                                spn_ycdkyy.setAdapter(arr_adapter);
                                spn_ycdkyy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        ycdkyy = list.get(position).getValue();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.CustomToast(OaApplication.application, "网络错误", "error");
                    }
                });
    }

    /**
     * Same as getYcdkyy for the bm_kqztzt table, sharing list, rv_dkyy, spn_ycdkyy and ycdkyy with
     * the other two loaders.
     */
    private void getdkztyy() {
        Map map = new HashMap();
        map.put("ffbm", "03");
        map.put("blqd", "app_02");
        map.put("ywfl", "99");
        map.put("ywlb", "99");
        map.put("zhbh", "03");
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));

        map.put("tabname", "bm_kqztzt");
        JSONObject object = new JSONObject(map);
        KLog.i(TAG, object);
        OkGoNetManager netManager = OkGoNetManager.getInstance();
        OkGo.<String>post(netManager.APP_URL + netManager.BMCX)
                .tag(this)
                .upJson(object.toString())
                .execute(new MyStringJsonArrayCallBack() {
                    @Override
                    public void onSuccess(String text, Call call, Response response) {
                        KLog.i(TAG, text);
                        try {
                            JSONArray arry = new JSONArray(text);
                            if (arry.length() > 0) {
                                list.clear();
                                for (int i = 0; i < arry.length(); i++) {
                                    JSONObject object = arry.getJSONObject(i);
                                    KqycBean bean = new KqycBean();
                                    bean.setTitle(object.optString("title"));
                                    bean.setValue(object.optString("value"));
                                    list.add(bean);
                                }
                                if (list.size() > 0) {
                                    WorkKqyyAdapter adapter = new WorkKqyyAdapter(list, mContext);
                                    GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 3);
                                    rv_dkyy.setLayoutManager(linearLayoutManager);
                                    rv_dkyy.setAdapter(adapter);
                                    adapter.setOnChangeKqyc(new WorkKqyyAdapter.OnChangeKqyc() {
                                        @Override
                                        public void onChange(KqycBean bean) {

                                            ycdkyy = bean.getValue();
                                        }
                                    });
                                }
                                arr_adapter = new KqycAdapter(mContext, list);
                                spn_ycdkyy.setAdapter(arr_adapter);
                                spn_ycdkyy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        ycdkyy = list.get(position).getValue();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.CustomToast(OaApplication.application, "网络错误", "error");
                    }
                });
    }

    /*
        * 开始定位
        * */
    public void getLocation(String beforeDK) {
        // Each call builds a new client in once-location mode, so each call produces at most one
        // callback. The previous client is destroyed first, so mlocationClient is the only one,
        // and onDestroy releases it.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        // A new option object goes with each client, so settings from earlier calls do not carry
        // over.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result is ignored with no message; in once mode no second callback
                // follows.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                        double wifiLat = aMapLocation.getLatitude();//获取纬度
                        double wifiLng = aMapLocation.getLongitude();//获取经度
                        aMapLocation.getAccuracy();//获取精度信息
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                        Date date = new Date(aMapLocation.getTime());
                        df.format(date);
                        KLog.d(TAG, aMapLocation.getLatitude() + "  " + aMapLocation.getLongitude());
                        String address = aMapLocation.getAddress();
                        // Removes the province and city prefix from the address. With province
                        // "P", city "C" and address "PCRoad 1", the shown address becomes "Road
                        // 1". If the address lacks that exact prefix it is left unchanged.
                        address = address.replace(aMapLocation.getProvince() + aMapLocation.getCity(), "");


                        // Kept for the sign reply, which checks whether this city name contains
                        // 石家庄.
                        str_city = aMapLocation.getCity();
                        KLog.d(TAG, address);
                        // Only punch fixes ("02", "03") fall back to the address cached at click
                        // time; "01" uploads do not.
                        if (beforeDK.equals("02") || beforeDK.equals("03")) {
                            if (!Utils.haveValue(address)) {//地址为空时使用缓存的打卡位置
                                address = dkwz_huancun;
                            }
                        }
                        // A fix without any address is not posted. It is reported as code 9, the
                        // same message as an initialisation failure.
                        if (TextUtils.isEmpty(address)) {
                            onLocationError(9);
                            return;
                        }
                        // beforeDK is used both as the reply branch selector and as czlx. dqzb is
                        // "longitude,latitude", the same order as zjkqzb. sfwqdk is "0" when the
                        // previous reply's sfkqfwn was "1" and "1" for any other value.
                        sign(
                                beforeDK,
                                beforeDK,
                                wifiLng+","+wifiLat,
                                dataBean.kqzid,
                                "1".equals(dataBean.sfkqfwn) ? "0" : "1",
                                address
                        );

                    } else {
                        //定位失败
                        KLog.d(TAG,
                                "location Error, ErrCode:"
                                        + aMapLocation.getErrorCode() + ", errInfo:"
                                        + aMapLocation.getErrorInfo());
                        // Non-zero codes go to onLocationError, which retries for some codes and
                        // only shows a toast for the rest.
                        onLocationError(aMapLocation.getErrorCode());

                    }
                }
            }
        });
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);//设置定位间隔 单位毫秒
        // Once mode: the client stops after one result, so each getLocation call yields at most
        // one sign request.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(true);//设置为true值返回详细地址信息
        mlocationClient.setLocationOption(mLocationOption);
        // Starts asynchronously. When called from the timer task, the client is created and
        // started on the timer thread.
        mlocationClient.startLocation();
    }

    /**
     * Builds the KAOQIN request from the fix and the previous reply, then posts it. For czlx "01"
     * the reply only refreshes the screen. For "02" or "03" it either closes the screen with the
     * server message or continues to getzgg when the city and status conditions match.
     */
    private void sign(String beforeDK, String czlx, String dqzb, String kqzid, String sfwqdk, String finalIn_dkwz) {

        // Shown before the request; each branch of onSuccess and onError dismisses it.
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        Map map = new HashMap();
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("blqd", "app_02");
        // blqd and userid are put twice; HashMap keeps one entry per key, so the second put only
        // rewrites the same value.
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("ycdkyy", ycdkyy);
        map.put("ffbm", "52");
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("czlx", czlx);//01考勤位置信息上传  02上班打卡  03下班打卡
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("dqzb", dqzb);
        map.put("shijian", time);
        // sjbs identifies the device through DeviceUtils; sjxtbbh below carries the app's
        // versionName.
        map.put("sjbs", deviceUtils.getUniqueId(mContext));
        try {
            // If the package lookup throws, sjxtbbh is left out and the request still goes ahead.
            map.put("sjxtbbh", getVersionName(mContext));
            KLog.d("dklocation", getVersionName(mContext));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("sjxtlx", "android");
        // The free-text remark goes under a different key for each punch type; "01" uploads send
        // no remark.
        if (czlx.equals("02")) {
            map.put("sbdkbz", et_bz.getText().toString().trim());
        } else if (czlx.equals("03")) {
            map.put("xbdkbz", et_bz.getText().toString().trim());
        }
        // Punches carry the previous reply's kqzid and shijian, along with sfwqdk and the address
        // the fix produced.
        if (!czlx.equals("01")) {
            map.put("shijian", dataBean.shijian);
            map.put("in_kqzid", kqzid);
            map.put("in_sfwqdk", sfwqdk);
            map.put("in_dkwz", finalIn_dkwz);
        }
        int netType = NetUtils.checkWifi(OaApplication.application);
        // On WiFi the request also reports the network name and BSSID, so the server can check the
        // punch by network.
        if (netType == 2) {// 2 表示当前为WiFi连接
            map.put("iswifi", "1");
            WifiManager wifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            // Android wraps a UTF-8 SSID in double quotes, and replace strips every quote:
            // "\"Office\"" becomes "Office".
            String ssId = wifiInfo.getSSID().replace("\"", "");

            map.put("wifiname", ssId);
            // The BSSID is upper-cased, so "aa:bb:cc:dd:ee:ff" is sent as "AA:BB:CC:DD:EE:FF".
            map.put("wifimac", wifiInfo.getBSSID().toUpperCase());
            if (dataBean != null) {
                // When the previous reply's dkfs is "0", the SSID replaces the address as in_dkwz,
                // and the matching WiFi flag is set for the punch type.
                if ("0".equals(dataBean.dkfs)) {
                    map.put("in_dkwz", ssId);
                    if (czlx.equals("02")) {
                        map.put("sbsfwifi", "1");
                    } else if (czlx.equals("03")) {
                        map.put("xbsfwifi", "1");
                    }
                }

            }

        } else {
            // Off WiFi the three keys are still sent, with "0" and empty strings.
            map.put("iswifi", "0");
            map.put("wifiname", "");
            map.put("wifimac", "");
        }
        JSONObject object = new JSONObject(map);
        KLog.d(TAG, object.toString());
        OkGoNetManager netManager = OkGoNetManager.getInstance();
        // The reply is read twice: first as raw JSON for the redirect case, then through Gson as
        // SignBean.
        OkGo.<String>post(netManager.APP_URL + netManager.KAOQIN)
                .tag(this)
                .upJson(object.toString())
                .execute(new MyStringJsonObjectCallBack() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Dismissed before parsing, so a parse error does not leave the dialog up.
                        Utils.dismissProgressDialog();
                        KLog.d(TAG, s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            // Re-parses the "data" member as its own object; if "data" is absent
                            // this throws JSONException and goes to the catch, which skips the
                            // redirect check.
                            JSONObject jsonObject = new JSONObject(new JSONObject(s).get("data").toString());

                            // equals(99) matches only when ret parsed as a JSON integer; a string
                            // "99" does not match. On a match with a msg containing 日志, the screen
                            // opens the page named by dkwifimc and closes.
                            if (jsonObject.has("ret") && jsonObject.get("ret").equals(99) && jsonObject.getString("msg").contains("日志")) {
                                String tzurl = jsonObject.getString("dkwifimc");
                                Intent it = new Intent(mContext, WebActivity.class);
                                String url = OkGoNetManager.WEB_URL + tzurl;
                                it.putExtra("web_url", url);
                                it.putExtra("web_title", "日志");
                                it.putExtra("bm", "00");
                                it.putExtra("type", "0003");
                                startActivity(it);
                                finish();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Replaces dataBean with the new reply's data. The next location callback
                        // and the next sign call read this new value.
                        Gson gson = new Gson();
                        SignBean sinBean = gson.fromJson(s, SignBean.class);
                        dataBean = sinBean.data;

                        // Punch replies end here except one case. A "02" punch in a city
                        // containing 石家庄 with xbdkzt "1" calls getzgg and goes on to redraw the
                        // screen; any other punch toasts msg and finishes.
                        if (beforeDK.equals("02") || beforeDK.equals("03")) {
                            // This reads the str_city left by the latest fix, which is the fix
                            // that triggered this punch.
                            if (czlx.equals("02") && str_city.contains("石家庄") && dataBean.xbdkzt.equals("1")) {
                                getzgg();
                            } else {
                                Utils.showShort(mContext, dataBean.msg);
                                finish();
                                return;
                            }
                        }
                        // Each reply first resets all three badges to the blue shape before the
                        // range check below.
                        tv_iswqdk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                        tv_dk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                        tv_dk2.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                        // sfkqfwn "0" labels the badge 外勤 and notes it is out of range; "1" labels
                        // it 正常 and in range. Any other value leaves the earlier text.
                        if (dataBean.sfkqfwn.equals("0")) {
                            tv_iswqdk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                            tv_dk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                            tv_dk2.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                            tv_iswqdk.setText("外勤");
                            tv_iskqfw.setText("(不在考勤范围内)");
                        } else if (dataBean.sfkqfwn.equals("1")) {//正常
                            tv_iswqdk.setText("正常");
                            tv_iskqfw.setText("(考勤范围内)");
                        }
                        tv_dkwz.setText(finalIn_dkwz);
                        // bf comes from the intent, not from czlx, so the status picked here stays
                        // the same for the life of the screen.
                        String bkzt = "";
                        if (bf.equals("02")) {
                            bkzt = dataBean.sbdkzt;
                        } else if (bf.equals("03")) {
                            bkzt = dataBean.xbdkzt;
                        }
                        // Out of range the reason row is hidden and ycdkYy decides the buttons
                        // from iscc; isqj is passed as "0".
                        if (dataBean.sfkqfwn.equals("0")) {//考勤范围外
                            et_bz.setHint("选填");
                            ll_ycdkyy.setVisibility(View.GONE);
                            v_ycdkyy_fg.setVisibility(View.GONE);//控制隐藏卡片单独成栏目
                            ycdkYy(dataBean.iscc, "0");
                        } else {
                            // In range the reason row and tv_dk2 are hidden, the single button
                            // reads 打卡, and ycdkyy is cleared. Any earlier pick is then not sent
                            // until a button sets it again.
                            if (bkzt.contains("迟到") || bkzt.contains("早退")) {//迟到 早退
                                ll_ycdkyy.setVisibility(View.GONE);
                                v_ycdkyy_fg.setVisibility(View.GONE);
                                et_bz.setHint("选填");
                                tv_dk.setText("打卡");
                                tv_dk2.setVisibility(View.GONE);
                                ll_dk2.setVisibility(View.GONE);
                                ycdkyy = "";
                            } else {
                                ll_ycdkyy.setVisibility(View.GONE);
                                v_ycdkyy_fg.setVisibility(View.GONE);
                                et_bz.setHint("选填");
                                tv_dk.setText("打卡");
                                tv_dk2.setVisibility(View.GONE);
                                ll_dk2.setVisibility(View.GONE);
                                ycdkyy = "";
                            }
                        }
                        // Listeners are replaced after every reply. They capture this reply's
                        // finalIn_dkwz and read dataBean when clicked, which may be a newer reply
                        // by then.
                        tv_dk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Set before the relocate, so the punch request sends "03" as
                                // ycdkyy; tv_dk2 sends "04" instead.
                                ycdkyy = "03";
                                // Without a shown address it does not punch; it starts a fresh
                                // "01" fix so the next reply fills the address.
                                if (!Utils.haveValue(finalIn_dkwz)) {
                                    Utils.showShort(mContext, "位置信息为空");
                                    getLocation("01");
                                    return;
                                }
                                // Out of range with iscc and isqj both "0", the punch type comes
                                // from sbkorxbk: "0" gives "02" and any other value gives "03". It
                                // is stored in sxbbm before relocating.
                                if (dataBean.sfkqfwn.equals("0") && dataBean.iscc.equals("0") && dataBean.isqj.equals("0")) {
                                    if (dataBean.sbkorxbk.equals("0")) {
                                        sxbbm = "02";
                                    } else {
                                        sxbbm = "03";
                                    }
                                    // Caching the address lets the punch fix fall back to it if
                                    // the new fix has no address.
                                    dkwz_huancun = finalIn_dkwz;
                                    getLocation(sxbbm);
                                } else {
                                    dkwz_huancun = finalIn_dkwz;
                                    // In the other cases sbkorxbk "0" punches "02", "1" or "2"
                                    // punches "03", and any other value does nothing after
                                    // caching.
                                    if (dataBean.sbkorxbk.equals("0")) {
                                        getLocation("02");
                                    } else if (dataBean.sbkorxbk.equals("1")) {
                                        getLocation("03");
                                    } else if (dataBean.sbkorxbk.equals("2")) {
                                        getLocation("03");
                                    }
                                }

                            }
                        });
                        // Same flow as tv_dk, except it sends "04" as ycdkyy.
                        tv_dk2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ycdkyy = "04";
                                if (!Utils.haveValue(finalIn_dkwz)) {
                                    Utils.showShort(mContext, "位置信息为空");
                                    getLocation("01");
                                    return;
                                }
                                if (dataBean.sfkqfwn.equals("0") && dataBean.iscc.equals("0") && dataBean.isqj.equals("0")) {
                                    if (dataBean.sbkorxbk.equals("0")) {
                                        sxbbm = "02";
                                    } else {
                                        sxbbm = "03";
                                    }
                                    dkwz_huancun = finalIn_dkwz;
                                    getLocation(sxbbm);
                                } else {
                                    dkwz_huancun = finalIn_dkwz;
                                    if (dataBean.sbkorxbk.equals("0")) {
                                        getLocation("02");
                                    } else if (dataBean.sbkorxbk.equals("1")) {
                                        getLocation("03");
                                    } else if (dataBean.sbkorxbk.equals("2")) {
                                        getLocation("03");
                                    }
                                }
                            }
                        });
                    }

                    // Shows the exception message and clears the progress dialog; dataBean and the
                    // buttons keep their earlier state.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.toString());
                        Utils.showShort(mContext, e.getMessage());
                        Utils.dismissProgressDialog();
                    }
                });
    }

    /**
     * Kept in a field so the dialog's own click listeners can dismiss it; it is assigned before
     * show, so it is set by the time a click arrives.
     */
    private AlertDialog alertDialog;

    /**
     * Posts only userid to ISZGG and passes the reply's "ret" string to showAlert. A missing ret
     * or a non-JSON reply ends in a caught JSONException and nothing is shown.
     */
    private void getzgg() {
        Map map = new HashMap();
        map.put("userid", Utils.getMsg(mContext, "userid"));
        JSONObject object = new JSONObject(map);
        KLog.i(TAG, object);
        OkGoNetManager netManager = OkGoNetManager.getInstance();
        OkGo.<String>post(netManager.APP_URL + netManager.ISZGG)
                .tag(this)
                .upJson(object.toString())
                .execute(new MyArrayCallBack() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(s);
                            KLog.d(TAG, object);
                            try {
                                String ret = object.getString("ret");
                                KLog.d(TAG, "ret===" + ret);
                                // An empty ret shows nothing, so the screen stays open with the
                                // updated status.
                                if (Utils.haveValue(ret)) {
                                    showAlert(ret);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());
                        Utils.dismissProgressDialog();
                    }
                });
    }

    /**
     * Only ret "0" and "99" open a dialog. "0" offers three choices, and "99" asks for
     * confirmation before calling baocan("02"). Any other ret shows nothing.
     */
    private void showAlert(String ret) {
        if (ret.equals("0")) {
            // The row index picks the action: 0 calls baocan("01"), 1 opens the BCPAGE web page,
            // and 2 closes the screen.
            final String[] item = new String[]{"2楼报餐", "4楼报餐", "不报餐"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            builder.setTitle("请选择报餐方式");
            builder.setItems(item, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        baocan("01");
                    } else if (which == 1) {
                        JSONObject object = null;
                        try {
                            // If UserXx is not valid JSON the exception is caught and the page is
                            // not opened. The dialog is still dismissed below.
                            object = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                            String qycode = Utils.getQyCode();
                            Intent it = new Intent(mContext, WebActivity.class);
                            String url = OkGoNetManager.WEB_URL + OkGoNetManager.BCPAGE + "?organizationcode=" + qycode;
                            it.putExtra("web_url", url);
                            it.putExtra("web_title", "档案信息");
                            it.putExtra("type", "0001");
                            startActivity(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Choosing the third item ends the punch screen without any request.
                        finish();
                    }
                    // Runs after every choice, including the one that finished the activity.
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        } else if (ret.equals("99")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            builder.setTitle("报餐提醒");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    baocan("02");
                    alertDialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Posts a request to BAOCAN with fixed fields and the rylx picked in showAlert, and shows 报餐成功
     * when ret is 0.
     */
    private void baocan(String rylx) {
        Map map = new HashMap();
        map.put("ffbm", "03");
        map.put("rylx", rylx);
        map.put("rq", "");
        map.put("bclx", "01");
        map.put("ycdd", "2");//2楼
        map.put("ycrs", 1);
        map.put("beizhu", " ");
        map.put("blqd", "app_02");
        // Integer.parseInt throws before any request if the stored userid is not numeric.
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        JSONObject object = new JSONObject(map);
        KLog.i(TAG, object);
        OkGoNetManager netManager = OkGoNetManager.getInstance();
        OkGo.<String>post(netManager.APP_URL + netManager.BAOCAN)
                .tag(this)
                .upJson(object.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(s);
                            KLog.d(TAG, object);
                            // optInt yields 0 when ret is missing or not numeric, which takes the
                            // same branch as a real 0.
                            int ret = object.optInt("ret");
                            KLog.e(TAG, "ret===" + ret);
                            if (ret == 0) {
                                showDialog("报餐成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());
                        Utils.dismissProgressDialog();
                    }
                });
    }

    //打开摄像头
    private void openCamare() {
        // Needs all three of camera, write storage and read storage. If any is missing it asks for
        // all three under request code 1 and does not launch the camera in that call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,}, 1);
        } else {//有打开摄像头权限
            // The camera app writes the full-size photo to the URI built for mediaFile, so
            // onActivityResult gets no image data and the handler reads the file from cameraPath.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //接下来将Uri用于EXTRA_OUTPUT保存图片
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MyPhotoUtils.getOutputMediaFileUri(getApplicationContext(), fileCache, timeStamp, mediaFile));
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    /**
     * Request code that ties the camera result back to this screen in onActivityResult.
     */
    private static final int TAKE_PICTURE = 520;

    /*
     * 水印图片完成后再回调提交
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful TAKE_PICTURE result is handled. Cancelled captures and other request
        // codes do nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    Message msg = Message.obtain();
                    msg.what = 100;
                    // The message is handled 500 ms later on the main thread by handler, which
                    // reads the saved file.
                    handler.sendMessageDelayed(msg, 500);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the back arrow is registered with this listener; it closes the screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
        }
    }

    /**
     * Shows a one-button message dialog; its button only dismisses the dialog, and the screen
     * stays open.
     */
    private void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Today's date as yyyy-MM-dd from the device clock.
     */
    private String currentDate() {
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 获取当前应用程序的版本号
     *
     * @param context
     * @return 返回int类型的版本号
     * @throws PackageManager.NameNotFoundException
     */
    public static int getVersionCode(Context context)
            throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionCode;
    }

    /**
     * 获取当前应用程序的版本名称
     *
     * @param context
     * @return 返回String类型的版本名称
     * @throws PackageManager.NameNotFoundException
     */
    public static String getVersionName(Context context)
            throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionName;
    }

    /**
     * 得到包的信息类{@link PackageInfo}
     *
     * @param context
     * @return
     * @throws PackageManager.NameNotFoundException
     */
    public static PackageInfo getPackageInfo(Context context)
            throws PackageManager.NameNotFoundException {
        // Flags 0 asks for basic package data only, enough for versionCode and versionName; a
        // missing package throws NameNotFoundException to the caller.
        return context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
    }

    /**
     * Interface callback from WorkKqyyAdapter; it stores the chosen value so the next sign request
     * sends it as ycdkyy.
     */
    @Override
    public void onChange(KqycBean bean) {
        ycdkyy = bean.getValue();
    }

    /**
     * Turns a location error code into a toast. Code 9 also comes from this class when a fix has
     * no usable address. Any exception while showing the message is logged instead of thrown.
     */
    private void onLocationError(int errorCode) {
        try {
            switch (errorCode) {
                // Codes 2 and 14 start the same once-mode client again, so one more fix follows,
                // with the original beforeDK, through the existing listener.
                case 2:
                    Utils.showShort(mContext, "WIFI信息获取失败，正在重新定位");
                    if (mlocationClient != null) {
                        mlocationClient.startLocation();
                    }
                    break;
                // Codes 9, 13 and 18 only inform the user; the next attempt comes from the
                // 60-second timer or a button click.
                case 9:
                    Utils.showShort(mContext, "定位初始化失败，请检查您的网络链接");
                    break;
                case 13:
                    Utils.showShort(mContext, "定位失败，请检查您的网络链接和GPS后重新尝试");
                    break;
                case 14:
                    Utils.showShort(mContext, "当前GPS信号弱，正在重新定位");
                    if (mlocationClient != null) {
                        mlocationClient.startLocation();
                    }
                    break;
                case 18:
                    Utils.showShort(mContext, "定位失败，请关闭飞行模式并开启WIFI开关后重新尝试");
                    break;
                default:
                    Utils.showShort(mContext, "定位失败");
                    break;
            }
        } catch (Exception e) {
            // Only logs; the error code itself is not included in the log message.
            KLog.e(TAG, "定位错误码解析失败");
        }
    }
}
