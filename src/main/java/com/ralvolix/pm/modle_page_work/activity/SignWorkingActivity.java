/*
 * Shows a check-in screen that first blocks use when mock locations appear possible. Otherwise it
 * asks the server for a punch type and loads one of two check-in fragments. Control runs onCreate
 * → initFirst → isMndk gate → initView/initListener/getData, and only a successfully parsed server
 * reply calls initLocation to start the AMap client. Each accepted fix becomes a
 * Notify.LocationEventMessage, which is stored in locationEventMessage and posted as a sticky
 * EventBus event. Rejected or failed fixes go to checkGpsStatus, which either prompts to enable
 * GPS or restarts location, and onDestroy stops and releases the client.
 */
package com.ralvolix.pm.modle_page_work.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.dialog.DialogAlert;
import com.ralvolix.pm.modle_page_work.fragment.SignWorkingFragmentChengtou;
import com.ralvolix.pm.modle_page_work.fragment.SignWorkingFragmentNew;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.PermissionUtils;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;
import com.yanzhenjie.permission.Permission;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the three bottom tabs and the title-bar back icon.
 */
public class SignWorkingActivity extends BasicActivity implements View.OnClickListener {
    private Context mContext = this;
    private String TAG = "SignWorkingActivity";

    private TextView tv_index;
    private TextView tv_daily;
    private TextView tv_set;
    private ImageView abc_title_back;

    /**
     * Ids of the bottom tab views. onClick walks this array so that only the clicked tab ends up
     * selected. R.id.abc_title_back is not in it, so a back click deselects all three tabs before
     * finishing.
     */
    private int[] bottom = new int[]{R.id.tv_index,R.id.tv_censue,R.id.tv_set};
    /**
     * Request code for the location settings screen; onActivityResult matches it to re-run the GPS
     * check.
     */
    private static int GPS_REQUEST_CODE=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_working);

        // The PermissionUtils instance is not stored, and onCreate goes straight on to initFirst
        // without checking any outcome.
        new PermissionUtils(mContext, Permission.Group.LOCATION);

        initFirst();
    }

    /**
     * When isMndk reports true, only a dialog is shown. Views, listeners and the server request
     * are never set up in that case, so both dialog buttons leave the screen without content.
     */
    private void initFirst() {
        if (isMndk()) {
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("您的模拟位置已打开，无法打卡，请先关闭，点击确定进行设置!")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Tries to open the developer-options screen directly. If that component
                        // cannot be started, the catch falls back to the general settings screen.
                        ComponentName componentName = new ComponentName("com.android.settings",
                                "com.android.settings.DevelopmentSettings");
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        intent.setAction("android.intent.action.View");
                        startActivity(intent);
                    } catch (Exception e) {// 无法打开开发者选项时改为打开系统设置
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                }
            }).show();
        } else {
            initView();
            initListener();
            getData();
        }
    }

    protected void initView() {
        tv_index = (TextView) findViewById(R.id.tv_index);
        // tv_daily is bound to R.id.tv_censue, the second entry in bottom.
        tv_daily = (TextView) findViewById(R.id.tv_censue);
        tv_set =  (TextView) findViewById(R.id.tv_set);
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
    }

    protected void initListener() {
        tv_index.setOnClickListener(this);
        tv_daily.setOnClickListener(this);
        tv_set.setOnClickListener(this);
        abc_title_back.setOnClickListener(this);
        // The first tab starts selected, matching the fragment that getData loads.
        tv_index.setSelected(true);
    }

    /**
     * Timestamps for the punch-type request; time2 - time1 is logged as the round-trip time in
     * milliseconds.
     */
    long time1;
    long time2;
    protected void getData() {

        // Request body: ffbm is a fixed code, userid is parsed from stored values and zxbm is the
        // stored zxjgbm. Integer.parseInt throws NumberFormatException if the stored userid is
        // null or not numeric.
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("ffbm", "5201");
        paramsMap.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        paramsMap.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));

        JSONObject jsonMap = new JSONObject(paramsMap);
        KLog.d(TAG,jsonMap.toString());

        time1 = System.currentTimeMillis();
        // The call is tagged with this activity, so OkGo can cancel it by that tag.
        OkGo.post(OkGoNetManager.APP_URL+OkGoNetManager.KAOQIN)
                .tag(this)
                .upJson(jsonMap.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        KLog.d(TAG,body);
                        time2 = System.currentTimeMillis();
                        long time = time2 - time1;
                        KLog.i(TAG,"time:"+time);
                        Fragment fragment;
                        try{
                            String zxjgbm = Utils.getMsg(mContext,"zxjgbm");
                            JSONObject jsonObject = new JSONObject(body);
                            // Reads dkcs from the first element of the data array. A missing key,
                            // a missing array or an empty array throws JSONException, which the
                            // catch below turns into the same failure toast.
                            String dkcs = jsonObject.getJSONArray("data").getJSONObject(0).get("dkcs").toString();

                            // Fragment choice: dkcs "1" gives SignWorkingFragmentChengtou. dkcs
                            // "0" gives SignWorkingFragmentChengtou only when zxjgbm equals
                            // "000011", and SignWorkingFragmentNew otherwise. Any other non-empty
                            // value gives SignWorkingFragmentNew. For example, dkcs "0" with
                            // zxjgbm "000012" loads SignWorkingFragmentNew.
                            if(Utils.haveValue(dkcs)){
                                if(dkcs.equals("0")){
                                    if(zxjgbm!=null&&zxjgbm.equals("000011")){
                                        fragment = new SignWorkingFragmentChengtou();
                                    }else{
                                        fragment = new SignWorkingFragmentNew();
                                    }
                                }else if(dkcs.equals("1")) {
                                    fragment = new SignWorkingFragmentChengtou();
                                }else{
                                    fragment = new SignWorkingFragmentNew();
                                }
                                Bundle bundle = new Bundle();
                                // The fragment receives whatever message is stored at this moment.
                                // That is null until the listener has accepted a fix, and later
                                // fixes arrive only through the sticky EventBus post.
                                bundle.putParcelable("LOCATIONMESSAGE",locationEventMessage);
                                fragment.setArguments(bundle);
                                skip2FragmentWithoutBS(R.id.fl_main, fragment);

                                // Location starts only on this success branch. The empty-dkcs,
                                // JSONException and onError paths never create an AMap client.
                                initLocation();
                            }else{
                                Utils.showShort(mContext,"获取打卡类型失败，请重新尝试！");
                            }
                        }catch (JSONException e){
                            Utils.showShort(mContext,"获取打卡类型失败，请重新尝试！");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network or server failure only shows a toast. No fragment is loaded and
                        // location is not started.
                        super.onError(call, response, e);
                        KLog.d(TAG,e.toString());
                        Utils.showShort(mContext,"获取打卡类型失败，请重新尝试！");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        for(int i = 0;i<bottom.length;i++){
                if(v.getId()==bottom[i]){
                    findViewById(bottom[i]).setSelected(true);
                }else{
                    findViewById(bottom[i]).setSelected(false);
                }
        }

        if(v.getId()==R.id.abc_title_back){
            SignWorkingActivity.this.finish();
        }
    }

    /**
     * replace removes any fragment already in resId. The transaction is not added to the back
     * stack, so Back leaves the activity instead of restoring a previous fragment.
     */
    protected void skip2FragmentWithoutBS(int resId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(resId, fragment).commit();
    }

    /**
     * 是否开启了模拟位置
     */
    private boolean isMndk() {
        LocationManager gpsLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean result = false;
        // Before API 23 the ALLOW_MOCK_LOCATION setting decides. From API 23 (SDK_INT > LOLLIPOP_MR1) every
        // device goes on to the probe below, so the result there depends only on whether
        // addTestProvider succeeds.
        if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            result = true;
        }
        KLog.d(TAG, Build.VERSION.SDK_INT);
        if (result) {
            KLog.d(TAG, result);
            // Probe: registering a test GPS provider throws SecurityException when this app may
            // not supply mock locations. Reaching the end of the try therefore means mocking is
            // possible, and the method returns true.
            try {
                LocationProvider provider = gpsLocationManager
                        .getProvider(LocationManager.GPS_PROVIDER);
                // When a real GPS provider exists, its capabilities are copied so the test
                // provider mirrors it; otherwise fixed capability values are passed.
                if (provider != null) {
                    KLog.d(TAG, provider.getName());
                    gpsLocationManager.addTestProvider(provider.getName(),
                            provider.requiresNetwork(), provider.requiresSatellite(),
                            provider.requiresCell(), provider.hasMonetaryCost(),
                            provider.supportsAltitude(), provider.supportsSpeed(),
                            provider.supportsBearing(), provider.getPowerRequirement(),
                            provider.getAccuracy());
                } else {
                    gpsLocationManager.addTestProvider(LocationManager.GPS_PROVIDER,
                            true, true, false, false, true, true, true, 3, 1);
                }
                gpsLocationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER,
                        true);
                gpsLocationManager.setTestProviderStatus(LocationManager.GPS_PROVIDER,
                        LocationProvider.AVAILABLE, null, System.currentTimeMillis());
                // The test provider is removed at once, so the probe leaves no mock GPS provider
                // registered.
                gpsLocationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
                result = true;
            } catch (SecurityException e) {
                // Only SecurityException maps to false; any other exception thrown by these calls
                // is not caught here.
                KLog.d(TAG, "dk" + e.getMessage());
                result = false;
            }
        }
        return result;
    }

    private AMapLocationClient aMapLocationClient = null;
    private AMapLocationClientOption aMapLocationClientOption = null;
    /**
     * Stays true until the first fix is accepted, and lets that first fix through regardless of
     * its accuracy.
     */
    private boolean ISFIRSTLOCATION = true;
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    double longtitude = aMapLocation.getLongitude();
                    double latitude = aMapLocation.getLatitude();
                    float accuracy = aMapLocation.getAccuracy();
                    // adCode keeps the first two characters and appends four zeros. For example,
                    // "320105" becomes "320000", and "32" selects "苏" from jianCheng. Both
                    // substrings need an ad code at least two characters long.
                    String adCode = aMapLocation.getAdCode().substring(0,2)+"0000";
                    String adJianCheng = getJianCheng(aMapLocation.getAdCode().substring(0,2));
                    boolean isWifiOpen = aMapLocation.getLocationQualityReport().isWifiAble();
                    String city = aMapLocation.getCity();
                    String cityCode = aMapLocation.getCityCode();
                    // Strips the province+city prefix from the full address. With province P and
                    // city C, "PCdistrict street" becomes "district street". If the address does
                    // not start with that text, it stays unchanged.
                    String address = aMapLocation.getAddress()
                            .replace(aMapLocation.getProvince() + aMapLocation.getCity(),
                                    "");
                    KLog.e(TAG,"当前经度"+aMapLocation.getLongitude());
                    KLog.e(TAG,"当前伟度"+aMapLocation.getLatitude());
                    KLog.e(TAG,"当前WIFI状态"+aMapLocation.getLocationQualityReport().isWifiAble());
                    KLog.e(TAG,"当前地址："+address);
                    KLog.e(TAG,"当前城市："+city);
                    KLog.e(TAG,"当前城市编码："+adCode);
                    KLog.e(TAG,"当前省份简称："+adJianCheng);
                    String allAddress = (aMapLocation.getProvince() + "-"
                            + aMapLocation.getCity() + "-"
                            + aMapLocation.getDistrict() + "-"+
                            aMapLocation.getStreet());
                    KLog.e(TAG,"当前全地址："+allAddress);
                    // A fix is accepted when its accuracy is at most 1000 or it is the first fix,
                    // and in both cases only if the stripped address is non-empty. For example, a
                    // first fix with accuracy 1500 and an address is accepted, while a later one
                    // with the same values goes to checkGpsStatus.
                    if ((accuracy <= 1000 || ISFIRSTLOCATION) && !TextUtils.isEmpty(address)) {
                        ISFIRSTLOCATION = false;
                        sendLocationEventMessage(longtitude, latitude,isWifiOpen, address,accuracy,city,cityCode,adCode,adJianCheng,allAddress);
                    } else {
                        checkGpsStatus();
                    }

                } else {
                    // Any non-zero error code is logged and treated like a rejected fix.
                    KLog.e(TAG,"定位失败"+ aMapLocation.getErrorCode() + aMapLocation.getErrorInfo());
                    checkGpsStatus();
                }
            }
        }
    };

    /**
     * Each row pairs a two-digit ad-code prefix with its abbreviation. Row order does not matter
     * because getJianCheng scans every row.
     */
    private final String[][] jianCheng = new String[][]{{"11", "京"}, {"12", "津"},{"13", "冀"},{"14", "晋"}, {"15","内蒙古"}, {"21","辽"}, {"22","吉"}, {"23","黑"}, {"31","沪"}, {"32","苏"},{"33","浙"}, {"34","皖"},
            {"35","闽"},{"36","赣"}, {"37","鲁"}, {"41","豫"},{"42","鄂"}, {"43","湘"}, {"44","粤"},{"45","桂"},{"46","琼"}, {"50","渝"}, {"51","川"}, {"52","贵"}, {"53","云"},{"54","藏"},{"61","陕"},
            {"62","甘"}, {"63","青"}, {"64","宁"}, {"65","新"}, {"81","港"}, {"82","澳"},{"71","台"}, };

    /**
     * Returns the abbreviation from the first row whose code equals adCode, or an empty string
     * when no row matches.
     */
    private String getJianCheng(String adCode){
        for(int i =0;i<jianCheng.length;i++){
            if(adCode.equals(jianCheng[i][0])){
                return jianCheng[i][1];
            }
        }
        return "";
    }

    // 定位，初始化
    private void initLocation() {
        // The client is built on the application context and kept in a field so that
        // destroyLocation can stop it.
        aMapLocationClient = new AMapLocationClient(getApplicationContext());

        aMapLocationClientOption = getDefaultOption();
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        aMapLocationClient.setLocationListener(locationListener);

        KLog.e(TAG,"开始定位");
        aMapLocationClient.startLocation();

    }

    /**
     * Once-only location is not set, so the client keeps reporting every 5000 ms and the listener
     * fires repeatedly until stopLocation. Mock positions are disallowed in the client as well, in
     * addition to the isMndk gate.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // 设置定位模式，可选的模式有高精度、仅设备、仅网络
        // 高精度模式：将同时使用GPS和网络进行精确定位。
        // 低功耗模式：将只使用网络进行定位。
        // 仅设备模式：将只使用GPS进行精确定位及海拔高度的获取。
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否gps优先，只在高精度模式下有效
        mOption.setGpsFirst(false);
        // 设置网络请求超时时间
        mOption.setHttpTimeOut(30000);
        // 设置定位间隔
        mOption.setInterval(5000);
        // 设置是否返回逆地理地址信息
        mOption.setNeedAddress(true);
        // 设置是否使用传感器
        mOption.setSensorEnable(true);
        // 设置是否开启wifi扫描
        mOption.setWifiScan(true);
        // 设置是否开启位置缓存
        mOption.setLocationCacheEnable(false);
        // 设置语言
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        // 设置是否开启模拟定位
        mOption.setMockEnable(false);
        return mOption;
    }

    private Notify.LocationEventMessage locationEventMessage;
    /**
     * Copies the fix into a new message and stores it as the latest one for later fragment
     * arguments. It is posted sticky, so subscribers that register later still receive the most
     * recent fix.
     */
    private void sendLocationEventMessage(double longtitude, double latitude, boolean isWifiOpen, String address, float accuracy,String city,String cityCode,String adCode,String adJianCheng,String allAddress) {
        Notify.LocationEventMessage eventMessage = new Notify.LocationEventMessage();
        eventMessage.longtitude = longtitude;
        eventMessage.latitude = latitude;
        eventMessage.isWifiOpen = isWifiOpen;
        eventMessage.address = address;
        eventMessage.accuracy = accuracy;
        eventMessage.city = city;
        eventMessage.adCode = adCode;
        eventMessage.adJianCheng = adJianCheng;
        eventMessage.allAddress = allAddress;
        eventMessage.cityCode = cityCode;
        this.locationEventMessage = eventMessage;
        EventBus.getDefault().postSticky(eventMessage);
    }

    /**
     * Does nothing when no client was created, for example when the punch-type request failed.
     * Nulling both fields lets a later call skip the release.
     */
    private void destroyLocation() {
        KLog.e(TAG, "销毁了"+ aMapLocationClient);
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
            aMapLocationClientOption = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLocation();
    }

    /**
     * Kept so that repeated rejected fixes, which arrive every interval, do not stack a second
     * dialog while one is showing.
     */
    private DialogAlert gpsDialog;

    /**
     * Runs after every rejected or failed fix and after returning from location settings. With GPS
     * off, it shows one dialog: cancel finishes the activity, and confirm opens location settings
     * for a result. With GPS on, it calls startLocation again on the existing client.
     */
    private void checkGpsStatus() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            if (gpsDialog != null && gpsDialog.isShowing()) {
                return;
            }
            final DialogAlert dialog = new DialogAlert(mContext);
            gpsDialog = dialog;
            dialog.show();
            dialog.setTitle("您未开启GPS,请开启后进行打卡操作");
            dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.tv_cancle:
                            finish();
                            dialog.dismiss();
                            break;
                        case R.id.tv_sure:
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, GPS_REQUEST_CODE);
                            dialog.dismiss();
                            break;
                    }
                }
            });
        } else {
            // The client may not exist yet; initLocation starts location once it is created.
            if (aMapLocationClient != null) {
                aMapLocationClient.startLocation();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, and the GPS state is read again directly.
        if (requestCode == GPS_REQUEST_CODE){
            checkGpsStatus();
        }
    }
}
