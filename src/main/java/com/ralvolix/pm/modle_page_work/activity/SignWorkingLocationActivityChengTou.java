/*
 * Runs an attendance clock-in screen. It draws the assigned attendance point and its radius on an
 * AMap map, follows the user's position through EventBus location events, and posts status queries
 * and clock-ins to the KAOQIN endpoint. Each successful reply replaces the shared dataBean, whose
 * range, shift, trip and leave fields decide which buttons show and which clock type a tap sends.
 * A status query runs on every resume, and on each accepted location event while the user is not
 * marked in range; the two buttons send type 02 or 03 instead. After certain morning clock-ins the
 * screen goes on to a meal-booking check through getzgg, showAlert and baocan, and a camera path
 * watermarks a photo and uploads it before clocking in.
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
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.SignBean;
import com.ralvolix.pm.dialog.DialogAlert;
import com.ralvolix.pm.modle_page_work.adapter.KqycAdapter;
import com.ralvolix.pm.modle_page_work.adapter.WorkKqyyAdapter;
import com.ralvolix.pm.modle_page_work.bean.KqycBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.CachePzthConfigs;
import com.ralvolix.pm.utils.DeviceUtils;
import com.ralvolix.pm.utils.ImageWaterMaskUtils;
import com.ralvolix.pm.utils.MyPhotoUtils;
import com.ralvolix.pm.utils.NetUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields that the callbacks below share: the intent extras read in onCreate,
 * the latest location fix, the last server reply in dataBean, and the reason and type codes that
 * the next request sends. Implements WorkKqyyAdapter.OnChangeKqyc so a reason list can push its
 * selection into ycdkyy.
 */
public class SignWorkingLocationActivityChengTou extends BasicActivity implements View.OnClickListener, WorkKqyyAdapter.OnChangeKqyc {

    private Context mContext = this;
    private String TAG = "SignWorkingLocationActivity";
    private ImageView abc_title_back;
    /**
     * tv_iswqdk and tv_iskqfw show the range result of the last reply, and tv_dkwz shows the
     * current address. tv_dk and tv_dk2 are the two clock-in buttons, and the reply handlers
     * rewrite their labels and visibility.
     */
    private TextView tv_iswqdk, tv_iskqfw, tv_dkwz, tv_dk, tv_dk2;

    /**
     * Map widget; the matching activity callbacks forward onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy to it, as the AMap map view requires.
     */
    MapView mMapView = null;
    //定义AMap对象
    private AMap aMap;
    /**
     * Filled from intent extras in onCreate. zjkqdmc titles the marker, zjkqzb is a
     * "longitude,latitude" pair, and kqfw is the circle radius in metres, parsed as an integer.
     * bf, from the beforeDK extra, picks which status field the reply handlers read for the late
     * or early check.
     */
    private String zjkqdmc, zjkqzb, kqfw, bf;
    /**
     * Request code for the camera intent; onActivityResult reacts only to results that carry it.
     */
    private static final int TAKE_PICTURE = 520;
    /**
     * Operation codes sent as czlx: 01 only reads the current status, while 02 and 03 record a
     * clock-in. signLocation compares against the literals "02" and "03", so these values must
     * stay the same.
     */
    private static final String TYPE_QUERY = "01";
    private static final String TYPE_MORING = "02";
    private static final String TYPE_AFTERNOON = "03";
    /**
     * Latest accepted location fix. It starts from the intent bundle if one was passed, otherwise
     * it stays null until the first location event. signLocation sends nothing while it is null.
     */
    private Notify.LocationEventMessage locationEventMessage;
    private Marker marker;

    /**
     * Sent as shijian on status queries; clock-in requests overwrite shijian with dataBean.shijian
     * from the previous reply.
     */
    private String time = "0";
    /**
     * When true, signLocation turns both clock-in codes 02 and 03 into 03, so every punch goes out
     * as the afternoon type. A status query, 01, is left unchanged.
     */
    private boolean isGxdk;
    /**
     * Last parsed reply body, starting empty and replaced whole by each successful KAOQIN reply.
     * The tap handlers and getIsOutState read sfkqfwn, iscc, isqj, sbkorxbk and zxbm from it. A
     * tap before the first reply is stopped earlier by the dkwz_huancun check.
     */
    private SignBean.DataBean dataBean = new SignBean.DataBean();
    /**
     * Supplies the device identifier sent as sjbs with every attendance request.
     */
    private DeviceUtils deviceUtils = new DeviceUtils();

    List<KqycBean> list = new ArrayList<>();
    private Spinner spn_ycdkyy;
    private KqycAdapter arr_adapter;
    /**
     * Reason code sent with the next request. It is empty for a normal punch, 03 from tv_dk when
     * that button is not labelled 打卡, 04 from tv_dk2, or the value chosen through onChange. The
     * reply handlers reset it to empty when the user is inside the range.
     */
    private String ycdkyy = "";
    private TextView et_bz;
    private LinearLayout ll_dk, ll_dk2;
    private LinearLayout ll_ycdkyy;
    private View v_ycdkyy_fg;
    private RecyclerView rv_dkyy;
    /**
     * Lets the first location event through even when its accuracy is 1000 or worse. Any non-empty
     * reply clears it, and after that only fixes with accuracy under 1000 are used.
     */
    private boolean ISFIRSTLOCATION = true;
    /**
     * When true, location events still update the address text but no longer trigger a status
     * query. It is set true when a reply says in range or when the user is more than 5000 from the
     * point, and set false when a reply says out of range.
     */
    private boolean ISINAREA = false;
    /**
     * Log-reminder dialog. The first reply that asks for it builds it, and later replies reshow
     * the same object, so its buttons keep the link read the first time.
     */
    private DialogAlert dialog;

    /**
     * Runs 500 ms after a successful camera result. It loads the photo saved at cameraPath, stamps
     * the screen's timeStamp text and then a fixed address text in red at the lower left (offsets
     * 10 and 30), encodes the result as a string and hands it to kqkksc. The message's what value
     * is not examined.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String address = "示例区样板路1号";
            Bitmap bt = MyPhotoUtils.getSmallBitmap(cameraPath);
            // If the photo cannot be decoded, for example because the camera wrote nothing, the
            // upload is skipped without any message.
            if (bt == null) return;
            bt = ImageWaterMaskUtils.drawTextToLeftBottom(mContext, bt, timeStamp, 10, Color.RED, 5, 10);
            bt = ImageWaterMaskUtils.drawTextToLeftBottom(mContext, bt, address, 10, Color.RED, 5, 30);
            String file = MyPhotoUtils.bitmapToString(bt);
            kqkksc(file);
        }
    };
    /**
     * The photo location is fixed when the activity object is constructed. fileCache is the image
     * cache folder, timeStamp is the construction time, and every photo this instance takes goes
     * to the same IMG_ file named after it. The watermark uses that same construction-time text.
     */
    String fileCache = CachePzthConfigs.getIns().getFilesDir(false, "image") + File.separator + "img";
    String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    /**
     * openCamare passes this file to the camera and the handler reads cameraPath back. The two
     * sides agree on the path because they share these fields.
     */
    File mediaFile = new File(fileCache + File.separator + "IMG_" + timeStamp + ".jpg");
    String cameraPath = mediaFile.getAbsolutePath();//获取图片的绝对路径

    /**
     * Uploads the watermarked photo to KQDKSC and, if the server accepts it, performs the clock-in
     * of type sxbbm. The serial ywlsh is khbh, then today's yyyy-MM-dd text, then sxbbm: with khbh
     * K1 and sxbbm 02 it is K1, the date, then 02. A tap handler must set sxbbm before the photo
     * is taken.
     */
    private void kqkksc(String file) {
        String riqi = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String ywlsh = Utils.getMsg(OaApplication.application, "khbh") + riqi + sxbbm;
        HashMap<String, Object> map = new HashMap<>();
        map.put("clyx", file);
        map.put("ywlsh", ywlsh);
        map.put("userid", Utils.getMsg(OaApplication.application, "userid"));
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        JSONObject jsonObject = new JSONObject(map);
        Log.i(TAG, jsonObject.toString());
        OkGoNetManager instance = OkGoNetManager.getInstance();
        PostRequest stringPostRequest = OkGo.post(instance.APP_URL + OkGoNetManager.KQDKSC);
        stringPostRequest.tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        KLog.i(TAG, response);
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            JSONObject data = object.getJSONObject("data");
                            String msg = data.optString("msg");
                            // The clock-in follows only when data.ret is 0 and the message
                            // contains the success text 成功. Any other reply, or a reply without a
                            // data object (a JSONException), ends here with just a log line.
                            if (data.optInt("ret") == 0 && msg.contains("成功")) {
                                signLocation(sxbbm);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed upload shows a network-error toast; it neither retries nor
                        // clocks in.
                        super.onError(call, response, e);
                        KLog.i(TAG,e.toString());
                        Utils.CustomToast(OaApplication.application, "网络错误", "error");
                    }
                });
    }

    /**
     * initView runs first so the views exist for later callbacks. The extras must be read before
     * initMap, because initMap parses zjkqzb and kqfw. Registering with EventBus here pairs with
     * the unregister in onDestroy.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_location);
        initView();
        EventBus.getDefault().register(this);
        zjkqdmc = getIntent().getStringExtra("zjkqdmc");
        zjkqzb = getIntent().getStringExtra("zjkqzb");
        kqfw = getIntent().getStringExtra("kqfw");
        bf = getIntent().getStringExtra("beforeDK");
        // A missing isGxdk extra leaves the flag false.
        if (getIntent().hasExtra("isGxdk")) {
            isGxdk = getIntent().getBooleanExtra("isGxdk", false);
        } else {
            isGxdk = false;
        }
        KLog.e(TAG, "zjkqdmc=" + zjkqdmc);
        KLog.e(TAG, "zjkqzb=" + zjkqzb);
        KLog.e(TAG, "kqfw=" + kqfw);
        KLog.e(TAG, "bf=" + bf);
        initMap(savedInstanceState);
        // Intent.getBundleExtra returns null when no BUNDLE extra was passed. The resulting
        // exception is caught, and locationEventMessage stays null until the first location event.
        try {
            locationEventMessage = getIntent().getBundleExtra("BUNDLE").getParcelable("LOCATIONINFO");
        } catch (Exception e) {
            KLog.e("获取BUGNDLE 序列化对象失败");
        }
    }

    /**
     * Each return to the screen sends a fresh status query, including the return from the camera
     * or the log web page, provided a location is known.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        signLocation(TYPE_QUERY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    /**
     * Turns off the location layer before the map view is destroyed, then unregisters from
     * EventBus so no further location events reach this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        aMap.setMyLocationEnabled(false);
        //在activity执行onDestroy时执行mMapView. onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives location updates on the main thread through EventBus's onEventMainThread naming
     * convention. A fix is used only when its address is non-empty and either its accuracy is
     * below 1000 or no reply has been handled yet. For example, accuracy 1500 is accepted before
     * the first reply and ignored after it. An accepted fix refreshes the address and the stored
     * location; a status query follows only while the user is not marked in range.
     */
    public void onEventMainThread(Notify.LocationEventMessage e) {
        String dkwz = e.address;
        if((e.accuracy<1000 || ISFIRSTLOCATION)&&!TextUtils.isEmpty(dkwz)){
            KLog.i(TAG, "获取位置信息");
            locationEventMessage = e;
            tv_dkwz.setText(dkwz);
            if (!ISINAREA) {//如果上次不在工作范围内才进行刷新
                KLog.i(TAG, "调用接口刷新");
                signLocation(TYPE_QUERY);
            }
        }

    }

    /**
     * Sends a request of the given type using the latest location, and does nothing without one.
     * The parameter bf shadows the field of the same name. Type 02 or 03 becomes 03 when isGxdk is
     * set, and the result goes in as both bf and czlx. Coordinates are sent as
     * "longitude,latitude", and in_sfwqdk inverts dataBean.sfkqfwn: "1" gives "0", and any other
     * value, including null, gives "1".
     */
    private void signLocation(String bf) {
        if (locationEventMessage != null) {
            bf =  (bf.equals("02") || bf.equals("03")) &&  isGxdk ? "03" : bf;
            sign(bf, bf,
                    locationEventMessage.longtitude + "," + locationEventMessage.latitude,
                    dataBean.kqzid, "1".equals(dataBean.sfkqfwn) ? "0" : "1", locationEventMessage.address
                    , locationEventMessage.adCode, locationEventMessage.adJianCheng, locationEventMessage.cityCode, locationEventMessage.city);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Binds the views and installs the two clock-in tap handlers. Both handlers first require
     * dkwz_huancun, which is set only after a successful reply; without it they show a toast and
     * send a status query instead.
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
        tv_dk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A button labelled 打卡 is a normal in-range punch with no reason. Any other label,
                // such as the trip label 出差 set by ycdkYy, sends reason 03.
                if (tv_dk.getText().toString().equals("打卡")) {
                    ycdkyy = "";
                } else {
                    ycdkyy = "03";
                }
                if (!Utils.haveValue(dkwz_huancun)) {
                    Utils.showShort(mContext, "位置信息为空");
                    signLocation(TYPE_QUERY);
                } else {
                    //考勤范围
                    //默认走外派   上下班去判断 休假 出差 外出
                    if (dataBean.sfkqfwn.equals("0") && dataBean.iscc.equals("0") && dataBean.isqj.equals("0")) {
                        // This branch covers a user outside the range with no trip and no leave.
                        // For one zxbm value an outside punch is refused with a toast. Otherwise
                        // sbkorxbk "0" gives morning and any other value gives afternoon, and the
                        // choice is kept in sxbbm for kqkksc.
                        if (dataBean.zxbm.equals("090905")) {
                            Utils.showShort(mContext, "外勤打卡需发起申请并通过审核");
                        } else {
                            if (dataBean.sbkorxbk.equals("0")) {
                                sxbbm = TYPE_MORING;
                            } else {
                                sxbbm = TYPE_AFTERNOON;
                            }
                            signLocation(sxbbm);
                        }
                    } else {
                        // In range, or on a trip or leave: 0 means morning, 1 and 2 both mean
                        // afternoon, and any other value sends nothing. sxbbm is not updated on
                        // this path.
                        if (dataBean.sbkorxbk.equals("0")) {
                            signLocation(TYPE_MORING);
                        } else if (dataBean.sbkorxbk.equals("1")) {
                            signLocation(TYPE_AFTERNOON);
                        } else if (dataBean.sbkorxbk.equals("2")) {
                            signLocation(TYPE_AFTERNOON);
                        }
                    }
                }
            }
        });
        // The second button sets reason 04. For the zxbm value that tv_dk refuses, the punch goes
        // through getIsOutState, which first asks the server for an approved outing. For other
        // users it follows the same type selection as tv_dk, without the refusal.
        tv_dk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ycdkyy = "04";
                if (!Utils.haveValue(dkwz_huancun)) {
                    Utils.showShort(mContext, "位置信息为空");
                    signLocation(TYPE_QUERY);
                } else {
                    //考勤范围
                    if (dataBean.zxbm.equals("090905")) {
                        getIsOutState();
                    } else {
                        //默认走外派   上下班去判断 休假 出差 外出
                        if (dataBean.sfkqfwn.equals("0") && dataBean.iscc.equals("0") && dataBean.isqj.equals("0")) {
                            if (dataBean.sbkorxbk.equals("0")) {
                                sxbbm = TYPE_MORING;
                            } else {
                                sxbbm = TYPE_AFTERNOON;
                            }
                            signLocation(sxbbm);

                        } else {
                            if (dataBean.sbkorxbk.equals("0")) {
                                signLocation(TYPE_MORING);
                            } else if (dataBean.sbkorxbk.equals("1")) {
                                signLocation(TYPE_AFTERNOON);
                            } else if (dataBean.sbkorxbk.equals("2")) {
                                signLocation(TYPE_AFTERNOON);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the map view, zooms to level 17, and draws the attendance circle and the point
     * marker. zjkqzb is split as longitude then latitude, so "114.5,38.0" becomes LatLng(38.0,
     * 114.5). With fewer than two parts the screen shows a toast and closes without drawing. kqfw
     * must be an integer, since Integer.parseInt reads it as the circle radius.
     */
    private void initMap(Bundle savedInstanceState) {
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        // aMap is fetched from the view only while it is still null.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        String[] kqzb = zjkqzb.split(",");
        if (kqzb.length < 2) {
            Utils.showShort(this, "当前wifi");
            finish();
        } else {
            final LatLng latLng = new LatLng(Double.parseDouble(kqzb[1]), Double.parseDouble(kqzb[0]));
            aMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(Integer.parseInt(kqfw))//半径
                    .fillColor(0x552398EE)//填充颜色
                    .strokeColor(Color.argb(10, 1, 1, 1))        //边框颜色
                    .strokeWidth(5));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(zjkqdmc);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.gs)));
            marker = aMap.addMarker(markerOptions);

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // The location dot refreshes every 2000 ms. The accuracy circle's stroke and fill have
            // alpha 00, so they are fully transparent and only the attendance circle stays
            // visible.
            myLocationStyle.myLocationType(2);
            myLocationStyle.interval(2000);//定位间隔
            myLocationStyle.strokeColor(0x00FFFFFF);// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(0x00FFFFFF);// 设置圆形的填充颜色
            aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style

            aMap.getUiSettings().setMyLocationButtonEnabled(true);//显示默认的定位按钮
            // Enables the location layer, which onDestroy turns off again.
            aMap.setMyLocationEnabled(true);
        }
    }

    /**
     * 外出出差 下班打卡
     */
    private void ycdkYy(String iscc, String isqj) {
        // Chooses which clock-in buttons show for an out-of-range user. iscc "1" shows only tv_dk,
        // labelled 出差; otherwise isqj "1" shows only tv_dk2, labelled 外出; otherwise both show with
        // those labels. The tv_dk label later decides which reason code its tap sends.
        if (iscc.equals("1")) {
            tv_dk.setVisibility(View.VISIBLE);
            ll_dk.setVisibility(View.VISIBLE);
            tv_dk2.setVisibility(View.GONE);
            ll_dk2.setVisibility(View.GONE);
            tv_dk.setText("出差");
        } else if (isqj.equals("1")){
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
     * Clock type last chosen by a tap handler or getIsOutState, either 02 or 03. kqkksc builds the
     * serial from it and clocks in with it after a successful upload.
     */
    private String sxbbm;

    /**
     * Address sent with the last successful request, cached from in_dkwz. The tap handlers refuse
     * to clock in while it is empty.
     */
    private String dkwz_huancun;

    /**
     * Builds the attendance payload and posts it to KAOQIN; the reply callback updates dataBean,
     * the range state and the buttons. bf and czlx carry the same code when called from
     * signLocation. A progress dialog appears only for a real clock-in, and both callbacks dismiss
     * it.
     */
    private void sign(final String bf, final String czlx, final String dqzb, final String in_kqzid, final String in_sfwqdk,
                      final String in_dkwz, final String sfbm, final String sfjc, String csbm, String csmc) {
        if (!bf.equals(TYPE_QUERY)) {
            Utils.showProgressDialog(mContext, "打卡中...", false);
        }
        HashMap<String, Object> map = new HashMap<>();
        String zxjgbm = Utils.getMsg(mContext, "zxjgbm");
        // ffbm depends on the stored zxjgbm. sworxw 01 is added only to status queries;
        // signAfternoon sends 02 there instead.
        if (zxjgbm != null && zxjgbm.equals("000011")) {
            map.put("ffbm", "372");
            if (bf.equals(TYPE_QUERY)) {
                map.put("sworxw", "01");
            }
        } else {
            map.put("ffbm", "5202");
            if (bf.equals(TYPE_QUERY)) {
                map.put("sworxw", "01");
            }
        }
        map.put("sfjc", sfjc);
        map.put("sfbm", sfbm);
        map.put("ywfl", "00");
        map.put("ywlb", "00");

        map.put("csbm", csbm);
        map.put("csmc", csmc);
        map.put("blqd", "app_02");
        // userid must be stored as a numeric string, since Integer.parseInt parses it.
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("ycdkyy",ycdkyy);
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("czlx", czlx);

        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("dqzb", dqzb);
        // shijian starts as the field time, "0", and is replaced below by dataBean.shijian for any
        // clock-in.
        map.put("shijian", time);
        map.put("sjbs", deviceUtils.getUniqueId(mContext));
        try {
            map.put("sjxtbbh", getVersionName(mContext));
            KLog.d("dklocation", getVersionName(mContext));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("sjxtlx", "android");
        // The remark text goes under sbdkbz for a morning punch and under xbdkbz for an afternoon
        // one; status queries carry no remark.
        if (czlx.equals(TYPE_MORING)) {
            map.put("sbdkbz", et_bz.getText().toString().trim());
        } else if (czlx.equals(TYPE_AFTERNOON)) {
            map.put("xbdkbz", et_bz.getText().toString().trim());
        }
        // Only clock-ins carry the range group, the outside-punch flag and the address.
        if (!czlx.equals(TYPE_QUERY)) {
            map.put("shijian", dataBean.shijian);
            map.put("in_kqzid", in_kqzid);
            map.put("in_sfwqdk", in_sfwqdk);
            map.put("in_dkwz", in_dkwz);
        }
        // When NetUtils.checkWifi returns 2, the current network's SSID and BSSID are attached.
        // The SSID is stored without its surrounding quotes, since Android reports named networks
        // quoted: a quoted Office becomes Office. The BSSID is uppercased.
        if (NetUtils.checkWifi(OaApplication.application) == 2) {
            map.put("iswifi", "1");
            WifiManager wifi = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifi == null ? null : wifi.getConnectionInfo();
            String wifiName = connectionInfo.getSSID().replace("\"", "");
            map.put("wifiname", wifiName);
            map.put("wifimac", connectionInfo.getBSSID().toUpperCase());
            // When the previous reply has dkfs "0", the network name replaces in_dkwz, even on a
            // status query. The matching sbsfwifi or xbsfwifi flag then marks a clock-in made on
            // that network.
            if (dataBean != null && "0".equals(dataBean.dkfs)) {
                map.put("in_dkwz", wifiName);
                if (czlx.equals(TYPE_MORING)) {
                    //上班打卡时是否在wifi打卡  可以获取wifi状态  上班打卡
                    map.put("sbsfwifi", "1");
                } else if (czlx.equals(TYPE_AFTERNOON)) {
                    //下班打卡时是否在wifi打卡  可以获取wifi状态  下班打卡
                    map.put("xbsfwifi", "1");
                }
            }
        } else {
            map.put("iswifi", "0");
            map.put("wifiname", "");
            map.put("wifimac", "");
        }
        JSONObject jsonObject = new JSONObject(map);
        KLog.d(TAG, jsonObject.toString());
        OkGoNetManager instance = OkGoNetManager.getInstance();
        PostRequest stringPostRequest = OkGo.post(instance.APP_URL + instance.KAOQIN);
        stringPostRequest.tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonObjectCallBack() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        // Dismissed first, so every outcome closes the progress dialog, including
                        // the early returns below.
                        Utils.dismissProgressDialog();
                        KLog.d(TAG, response);
                        try {
                            // An empty body ends processing; only a real clock-in tells the user
                            // the server is busy.
                            if (TextUtils.isEmpty(response)) {
                                if (!czlx.equals(TYPE_QUERY)) {
                                    Utils.showShort(mContext, "当前服务器繁忙,请稍后重试");
                                }
                                return;
                            } else {
                                // Any non-empty reply ends the first-location grace, so later
                                // fixes need accuracy under 1000.
                                ISFIRSTLOCATION = false;
                                JSONObject jobj = new JSONObject(response);
                                JSONObject obj = new JSONObject(new JSONObject(response).get("data").toString());
                                // A data.ret of 99 with a message that mentions 日志 blocks the
                                // clock-in until a log is written. The dialog offers 去写日志, which
                                // opens WebActivity on the link from dkwifimc, or 退出, which closes
                                // this screen. The link is used as is when it contains https:,
                                // otherwise it is prefixed with WEB_URL. Processing stops here
                                // either way.
                                if (obj.has("ret") && obj.get("ret").equals(99) && obj.getString("msg").contains("日志")) {
                                    if (dialog != null) {
                                        dialog.show();
                                    } else {
                                        final String tzurl = obj.getString("dkwifimc");
                                        dialog = new DialogAlert(mContext);
                                        dialog.show();
                                        dialog.setTitle(obj.getString("msg"));
                                        dialog.setSureAndCancle("去写日志", "退出");
                                        dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                switch (view.getId()) {
                                                    case R.id.tv_cancle://取消
                                                        dialog.dismiss();
                                                        finish();
                                                        break;
                                                    case R.id.tv_sure://确定
                                                        dialog.dismiss();
                                                        Intent intent = new Intent(mContext, WebActivity.class);
                                                        if (tzurl.contains("https:")) {
                                                            intent.putExtra("web_url", tzurl);
                                                        } else {
                                                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + tzurl);
                                                        }
                                                        intent.putExtra("web_title", "日志");
                                                        intent.putExtra("bm", "00");
                                                        intent.putExtra("type", "0003");
                                                        startActivity(intent);
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and processing falls through to the
                            // Gson parse below.
                            e.printStackTrace();
                        }
                        // Replaces dataBean with the reply and caches the sent address for the tap
                        // handlers.
                        SignBean signEntity = new Gson().fromJson(response, SignBean.class);
                        dataBean = signEntity.data;
                        dkwz_huancun = in_dkwz;
                        //如果是上下班刷新只进行刷新
                        if (bf.equals(TYPE_QUERY) && dataBean.sbkorxbk.equals("2")) {//双班
                            // For a double-shift user (sbkorxbk "2"), a status query triggers a
                            // second query through signAfternoon with sworxw 02. This handler
                            // still updates the screen now, and when the second reply arrives it
                            // overwrites dataBean and the screen again.
                            signAfternoon(bf, czlx, dqzb, in_kqzid, in_sfwqdk, in_dkwz, sfbm, sfjc);
                        }
                        // After a clock-in, the server message is shown and the screen closes. The
                        // exception is a morning punch in a city whose name contains 石家庄 while
                        // xbdkzt is "1": that case starts the meal-booking check and keeps the
                        // screen open for its dialogs.
                        if (bf.equals(TYPE_MORING) || bf.equals(TYPE_AFTERNOON)) {
                            if (!czlx.equals(TYPE_MORING) || !locationEventMessage.city.contains("石家庄") || !dataBean.xbdkzt.equals("1")) {
                                Utils.showShort(mContext, dataBean.msg);
                                finish();
                                return;
                            } else {
                                getzgg();
                            }
                        }

                        // The buttons get the same blue background in every case, both here and in
                        // the out-of-range branch.
                        tv_iswqdk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                        tv_dk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                        tv_dk2.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                        // sfkqfwn "0" marks the user out of range and keeps location events
                        // refreshing. "1" marks the user in range and stops them. Any other value
                        // leaves ISINAREA as it was.
                        if (dataBean.sfkqfwn.equals("0")) {
                            ISINAREA = false;
                            tv_iswqdk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                            tv_dk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                            tv_dk2.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                            tv_iswqdk.setText("外勤");
                            tv_iskqfw.setText("(不在考勤范围内)");

                        } else if (dataBean.sfkqfwn.equals("1")) {
                            ISINAREA = true;
                            tv_iswqdk.setText("正常");
                            tv_iskqfw.setText("(考勤范围内)");
                        }
                        tv_dkwz.setText(in_dkwz);
                        // Uses the field bf, the beforeDK extra, not the request type. 02 reads
                        // sbdkzt, 03 reads xbdkzt, and anything else gives an empty text that
                        // matches neither 迟到 nor 早退.
                        String sbdkzgbz = SignWorkingLocationActivityChengTou.this.bf.equals(TYPE_MORING) ? dataBean.sbdkzt : SignWorkingLocationActivityChengTou.this.bf.equals(TYPE_AFTERNOON) ? dataBean.xbdkzt : "";
                        // Out of range, the buttons depend on the trip flag through ycdkYy, with
                        // leave passed as "0". In range, both branches set the same state: one 打卡
                        // button, tv_dk2 hidden, and no reason code.
                        if (dataBean.sfkqfwn.equals("0")) {//不在考勤范围内
                            et_bz.setHint("选填");
                            ll_ycdkyy.setVisibility(View.GONE);
                            v_ycdkyy_fg.setVisibility(View.GONE);
                            ycdkYy(dataBean.iscc, "0");
                        } else {//在考勤范围内
                            if (sbdkzgbz.contains("迟到") || sbdkzgbz.contains("早退")) {//不正常
                                ll_ycdkyy.setVisibility(View.GONE);
                                v_ycdkyy_fg.setVisibility(View.GONE);
                                et_bz.setHint("选填");
                                tv_dk.setText("打卡");
                                tv_dk2.setVisibility(View.GONE);
                                ll_dk2.setVisibility(View.GONE);
                                ycdkyy = "";
                            } else {
                                et_bz.setHint("选填");
                                ll_ycdkyy.setVisibility(View.GONE);
                                v_ycdkyy_fg.setVisibility(View.GONE);
                                tv_dk.setText("打卡");
                                tv_dk2.setVisibility(View.GONE);
                                ll_dk2.setVisibility(View.GONE);
                                ycdkyy = "";
                            }
                        }
                        // dataBean.zjkqzb is "longitude,latitude", and myDisTance takes the
                        // point's latitude and longitude first, then the fix's. Any parse or null
                        // failure only logs and leaves ISINAREA unchanged.
                        try {
                            String[] zb = dataBean.zjkqzb.split(",");
                            if (zb.length > 1) {
                                myDisTance(Double.parseDouble(zb[1]), Double.parseDouble(zb[0]), locationEventMessage.latitude, locationEventMessage.longtitude);
                            }
                        } catch (Exception e) {
                            KLog.e(TAG, "距离计算失败");
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.toString());
                        // Network errors are shown only for clock-ins; status queries fail without
                        // a message.
                        if (!czlx.equals(TYPE_QUERY)) {
                            Utils.showShort(mContext, e.getMessage());
                        }
                        Utils.dismissProgressDialog();
                    }
                });
    }

    /**
     * @param bf 查询标识
     */
    private void signAfternoon(final String bf, final String czlx, String dqzb, String in_kqzid, String in_sfwqdk, final String in_dkwz, String sfbm, String sfjc) {
        // Second status or clock-in request, used for double-shift users. It builds the same
        // payload as sign, except that sworxw is 02 and csbm and csmc are not sent. Its reply is
        // handled like sign's but without the double-shift chaining, so a query causes at most one
        // extra request.
        if (!bf.equals(TYPE_QUERY)) {
            Utils.showProgressDialog(mContext, "打卡中...", false);
        }
        HashMap<String, Object> map = new HashMap<>();
        String zxjgbm = Utils.getMsg(mContext, "zxjgbm");
        if (zxjgbm != null && zxjgbm.equals("000011")) {
            map.put("ffbm", "372");
            if (bf.equals(TYPE_QUERY)) {
                // 02 here, where sign sends 01, asks for the second shift's status.
                map.put("sworxw", "02");
            }
        } else {
            map.put("ffbm", "5202");
            if (bf.equals(TYPE_QUERY)) {
                map.put("sworxw", "02");
            }
        }
        map.put("sfjc", sfjc);
        map.put("sfbm", sfbm);
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("blqd", "app_02");
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("ycdkyy",ycdkyy);
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("czlx", czlx);

        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("dqzb", dqzb);
        map.put("shijian", time);
        map.put("sjbs", deviceUtils.getUniqueId(mContext));
        try {
            map.put("sjxtbbh", getVersionName(mContext));
            KLog.d("dklocation", getVersionName(mContext));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("sjxtlx", "android");
        if (czlx.equals(TYPE_MORING)) {
            map.put("sbdkbz", et_bz.getText().toString().trim());

        } else if (czlx.equals(TYPE_AFTERNOON)) {
            map.put("xbdkbz", et_bz.getText().toString().trim());

        }
        if (!czlx.equals(TYPE_QUERY)) {
            // For a clock-in, shijian is replaced by the value from the previous reply, as in
            // sign.
            map.put("shijian", dataBean.shijian);
            map.put("in_kqzid", in_kqzid);
            map.put("in_sfwqdk", in_sfwqdk);
            map.put("in_dkwz", in_dkwz);
        }
        // Network details are attached the same way as in sign, including the dkfs "0" address
        // override.
        if (NetUtils.checkWifi(OaApplication.application) == 2) {
            map.put("iswifi", "1");
            WifiManager wifi = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifi == null ? null : wifi.getConnectionInfo();
            String wifiName = connectionInfo.getSSID().replace("\"", "");
            map.put("wifiname", wifiName);
            map.put("wifimac", connectionInfo.getBSSID().toUpperCase());
            if (dataBean != null && "0".equals(dataBean.dkfs)) {
                map.put("in_dkwz", wifiName);
                if (czlx.equals(TYPE_MORING)) {
                    //上班打卡时是否在wifi打卡  可以获取wifi状态  上班打卡
                    map.put("sbsfwifi", "1");
                } else if (czlx.equals(TYPE_AFTERNOON)) {
                    //下班打卡时是否在wifi打卡  可以获取wifi状态  下班打卡
                    map.put("xbsfwifi", "1");
                }
            }
        } else {
            map.put("iswifi", "0");
            map.put("wifiname", "");
            map.put("wifimac", "");
        }
        JSONObject jsonObject = new JSONObject(map);
        KLog.d(TAG, jsonObject.toString());
        OkGoNetManager instance = OkGoNetManager.getInstance();
        PostRequest stringPostRequest = OkGo.post(instance.APP_URL + instance.KAOQIN);
        stringPostRequest.tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonObjectCallBack() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        Utils.dismissProgressDialog();
                        KLog.d(TAG, response);
                        try {
                            if (TextUtils.isEmpty(response)) {
                                if (!czlx.equals(TYPE_QUERY)) {
                                    Utils.showShort(mContext, "当前服务器繁忙,请稍后重试");
                                }
                                return;
                            } else {
                                // As in sign, any non-empty reply ends the first-location grace.
                                ISFIRSTLOCATION = false;
                                JSONObject jobj = new JSONObject(response);
                                JSONObject obj = new JSONObject(new JSONObject(response).get("data").toString());
                                // Same log-reminder gate as in sign. Both methods share the dialog
                                // field, so whichever reply builds the dialog first fixes its
                                // link.
                                if (obj.has("ret") && obj.get("ret").equals(99) && obj.getString("msg").contains("日志")) {
                                    if (dialog != null) {
                                        dialog.show();
                                    } else {
                                        final String tzurl = obj.getString("dkwifimc");
                                        dialog = new DialogAlert(mContext);
                                        dialog.show();
                                        dialog.setTitle(obj.getString("msg"));
                                        dialog.setSureAndCancle("去写日志", "退出");
                                        dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                switch (view.getId()) {
                                                    case R.id.tv_cancle://取消
                                                        dialog.dismiss();
                                                        finish();
                                                        break;
                                                    case R.id.tv_sure://确定
                                                        dialog.dismiss();
                                                        Intent intent = new Intent(mContext, WebActivity.class);
                                                        if (tzurl.contains("https:")) {
                                                            intent.putExtra("web_url", tzurl);
                                                        } else {
                                                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + tzurl);
                                                        }
                                                        intent.putExtra("web_title", "日志");
                                                        intent.putExtra("bm", "00");
                                                        intent.putExtra("type", "0003");
                                                        startActivity(intent);
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This reply becomes dataBean, overwriting the first-shift result from
                        // sign when both queries run.
                        SignBean signEntity = new Gson().fromJson(response, SignBean.class);
                        dataBean = signEntity.data;
                        dkwz_huancun = in_dkwz;

                        // Same close-or-meal-check rule as in sign after a clock-in.
                        if (bf.equals(TYPE_MORING) || bf.equals(TYPE_AFTERNOON)) {
                            if (!czlx.equals(TYPE_MORING) || !locationEventMessage.city.contains("石家庄") || !dataBean.xbdkzt.equals("1")) {
                                Utils.showShort(mContext, dataBean.msg);
                                finish();
                                return;
                            } else {
                                getzgg();
                            }
                        }

                        tv_iswqdk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                        tv_dk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                        tv_dk2.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                        // Range state and button layout follow the same rules as in sign.
                        if (dataBean.sfkqfwn.equals("0")) {
                            ISINAREA = false;
                            tv_iswqdk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                            tv_dk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                            tv_dk2.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                            tv_iswqdk.setText("外勤");
                            tv_iskqfw.setText("(不在考勤范围内)");

                        } else if (dataBean.sfkqfwn.equals("1")) {
                            ISINAREA = true;
                            tv_iswqdk.setText("正常");
                            tv_iskqfw.setText("(考勤范围内)");
                        }
                        tv_dkwz.setText(in_dkwz);
                        // Also reads the field bf, so the late or early check uses the same status
                        // field as in sign.
                        String sbdkzgbz = SignWorkingLocationActivityChengTou.this.bf.equals(TYPE_MORING) ? dataBean.sbdkzt : SignWorkingLocationActivityChengTou.this.bf.equals(TYPE_AFTERNOON) ? dataBean.xbdkzt : "";
                        if (dataBean.sfkqfwn.equals("0")) {//不在考勤范围内
                            et_bz.setHint("选填");
                            ll_ycdkyy.setVisibility(View.GONE);
                            v_ycdkyy_fg.setVisibility(View.GONE);
                            ycdkYy(dataBean.iscc, "0");
                        } else {//在考勤范围内
                            if (sbdkzgbz.contains("迟到") || sbdkzgbz.contains("早退")) {//不正常
                                ll_ycdkyy.setVisibility(View.GONE);
                                v_ycdkyy_fg.setVisibility(View.GONE);
                                et_bz.setHint("选填");
                                tv_dk.setText("打卡");
                                tv_dk2.setVisibility(View.GONE);
                                ll_dk2.setVisibility(View.GONE);
                                ycdkyy = "";
                            } else {
                                et_bz.setHint("选填");
                                ll_ycdkyy.setVisibility(View.GONE);
                                v_ycdkyy_fg.setVisibility(View.GONE);
                                tv_dk.setText("打卡");
                                tv_dk2.setVisibility(View.GONE);
                                ll_dk2.setVisibility(View.GONE);
                                ycdkyy = "";
                            }
                        }
                        // Same distance check as in sign; failures only log.
                        try {
                            String[] zb = dataBean.zjkqzb.split(",");
                            if (zb.length > 1) {
                                myDisTance(Double.parseDouble(zb[1]), Double.parseDouble(zb[0]), locationEventMessage.latitude, locationEventMessage.longtitude);
                            }
                        } catch (Exception e) {
                            KLog.e(TAG, "距离计算失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.toString());
                        // Errors are shown only for clock-ins, as in sign.
                        if (!czlx.equals(TYPE_QUERY)) {
                            Utils.showShort(mContext, e.getMessage());
                        }
                        Utils.dismissProgressDialog();
                    }
                });
    }


    /**
     * 报餐接口
     */
    private void getzgg() {
        // Asks ISZGG, with the user id, whether to offer meal booking. The reply's ret is read as
        // a string and passed to showAlert when Utils.haveValue accepts it. A reply without ret
        // throws a JSONException, which is caught, so nothing is shown and the screen stays open.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", Utils.getMsg(mContext, "userid"));
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        OkGoNetManager instance = OkGoNetManager.getInstance();
        PostRequest stringPostRequest = OkGo.post(instance.APP_URL + OkGoNetManager.ISZGG);
        stringPostRequest.tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        Utils.dismissProgressDialog();
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            KLog.d(TAG, obj);
                            try {
                                String ret = obj.getString("ret");
                                KLog.d(TAG, "ret===" + ret);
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

    private AlertDialog alertDialog;

    /**
     * Shows the meal choice for ret "0" or the reminder for ret "99". Any other ret shows nothing
     * and leaves the screen open. alertDialog is assigned before show, so the click listeners can
     * dismiss it.
     */
    private void showAlert(String ret) {
        if (ret.equals("0")) {
            // Choice 0 books with rylx 01. Choice 1 opens the booking web page with the
            // organization code from Utils.getQyCode and closes this screen. Choice 2 just closes
            // it.
            final String[] items = {"2楼报餐", "4楼报餐", "不报餐"};
            AlertDialog.Builder listDialog =
                    new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            listDialog.setTitle("请选择报餐方式");
            listDialog.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        baocan("01");
                    } else if (which == 1) {
                        try {
                            // UserXx must parse as JSON. If it does not, the exception is caught
                            // and the page is not opened, but the dialog is still dismissed below.
                            JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                            String organizationcode = Utils.getQyCode();
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.BCPAGE + "?organizationcode=" + organizationcode);
                            intent.putExtra("web_title", "档案信息");
                            intent.putExtra("type", "0001");
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        finish();
                    }
                    alertDialog.dismiss();
                }
            });
            alertDialog = listDialog.create();
            alertDialog.show();
        } else if (ret.equals("99")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            builder.setTitle("报餐提醒");
            // Confirming books with rylx 02; cancelling closes the screen.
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
     * 报餐接口
     */
    private void baocan(String s) {
        // Posts one meal booking to BAOCAN with rylx set to s and fixed values for the other
        // fields. A ret of 0 shows a success dialog whose button closes the screen. optInt returns
        // 0 when ret is missing, so such a reply also counts as success; any non-zero ret shows
        // nothing.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ffbm", "03");
        map.put("rylx", s);
        map.put("rq", "");
        map.put("bclx", "01");
        map.put("ycdd", "2");
        map.put("ycrs", 1);
        map.put("beizhu", " ");
        map.put("blqd", "app_02");
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        OkGoNetManager instance = OkGoNetManager.getInstance();
        PostRequest stringPostRequest = OkGo.post(instance.APP_URL + OkGoNetManager.BAOCAN);
        stringPostRequest.tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        Utils.dismissProgressDialog();
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            KLog.d(TAG, obj);
                            int ret = obj.optInt("ret");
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


    /**
     * Opens the camera only when the camera permission and both storage permissions are granted.
     * Otherwise it requests all three with request code 1 and takes no photo. The output URI
     * points at mediaFile, so the handler finds the picture at cameraPath.
     */
    private void openCamare() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = MyPhotoUtils.getOutputMediaFileUri(getApplicationContext(), fileCache, timeStamp, mediaFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, TAKE_PICTURE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of the camera request is processed, and the processing is
        // posted to handler with a 500 ms delay instead of being done here.
        if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE) {
            Message message = Message.obtain();
            message.what = 100;
            handler.sendMessageDelayed(message, 500);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
        }
    }


    /**
     * Shows a message whose single button closes the dialog and finishes the activity.
     */
    private void showDialog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
        alertDialog.setTitle("提示");
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Returns today's date as yyyy-MM-dd, the same form kqkksc puts in ywlsh.
     */
    private String currentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Reads this app's versionCode; NameNotFoundException propagates to the caller.
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pi = getPackageInfo(context);
        return pi.versionCode;
    }

    /**
     * Version name sent as sjxtbbh. sign and signAfternoon catch the exception, and then no
     * sjxtbbh is sent.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pi = getPackageInfo(context);
        return pi.versionName;
    }

    /**
     * Looks up this app's own package with no extra flags.
     */
    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return pi;
    }


    /**
     * Called by the reason adapter. The chosen item's value becomes the reason code sent with the
     * next request.
     */
    @Override
    public void onChange(KqycBean item) {
        ycdkyy = item.getValue();
    }

    /**
     * Asks ISOUT whether the user has an approved outing. A success of true runs the same
     * clock-type selection as the tv_dk2 tap, storing sxbbm on the out-of-range path. A false
     * value shows that an outing punch needs an approved request. Parse errors are only logged,
     * and a network error only closes the progress dialog.
     */
    private void getIsOutState() {
        Utils.showProgressDialog(mContext, "打卡中", false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("userid", Integer.parseInt(Utils.getMsg(this, "userid")));
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        OkGoNetManager instance = OkGoNetManager.getInstance();
        PostRequest post = OkGo.post(instance.APP_URL + OkGoNetManager.ISOUT);
        post.tag(this).upJson(jsonObject.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Utils.dismissProgressDialog();
                KLog.i(TAG, s);
                JSONObject obj;
                try {
                    obj = new JSONObject(s);
                    if (obj.getBoolean("success")) {
                        if (dataBean.sfkqfwn.equals("0") && dataBean.iscc.equals("0") && dataBean.isqj.equals("0")) {
                            if (dataBean.sbkorxbk.equals("0")) {
                                sxbbm = TYPE_MORING;
                            } else {
                                sxbbm = TYPE_AFTERNOON;
                            }
                            signLocation(sxbbm);

                        } else {
                            if (dataBean.sbkorxbk.equals("0")) {
                                signLocation(TYPE_MORING);
                            } else if (dataBean.sbkorxbk.equals("1")) {
                                signLocation(TYPE_AFTERNOON);
                            } else if (dataBean.sbkorxbk.equals("2")) {
                                signLocation(TYPE_AFTERNOON);
                            }
                        }
                    } else {
                        Utils.showShort(mContext,"外出打卡需发起申请并通过审核");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Utils.dismissProgressDialog();
                KLog.i(TAG, e.toString());
            }
        });
    }
    //距考勤点超过5000米时不再随定位自动刷新
    private void myDisTance(double zxlat,double zxlon,double lat,double lon) {
        // Utils.myDisTance takes longitude before latitude, so the arguments are reordered from
        // this method's latitude-first parameters.
        float l = Utils.myDisTance(zxlon, zxlat, lon, lat);
        KLog.i(TAG, "当前位置距离" + l);
        // The flag is only ever set here, never cleared. A distance of 5200 marks the user as in
        // range, so location events stop querying, while 4800 leaves the previous value.
        if (l > 5000) {
            this.ISINAREA = true;
        }
    }

}
