/*
 * Shows one contact's profile card and their last known position on an AMap 2D map, using the
 * name, phone, ids and gender passed in the launching intent. onCreate builds the views and map
 * first, then fires two independent POSTs: one fills the name, post and department labels, the
 * other fetches the avatar. Only the avatar response starts the location request, so the decoded
 * avatar in the shared bitmap field is ready to serve as the map marker icon. Clicks on the card
 * open a dial prompt, an archive web page, a chat screen or the footprint screen, all keyed by the
 * intent's toUser and grbh.
 */
package com.ralvolix.pm.modle_page_org.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.activity.ZuJiActivity;
import com.ralvolix.pm.bean.UserPerson;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.CircleImageView;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TongXunPersonActivityNew extends BasicActivity implements View.OnClickListener {

    private Context mContext = this;
    private String TAG = "TongXunPersonActivityNew";
    private UserPerson userPerson;
    private TextView tv_bm;
    private TextView tv_gw;
    private TextView tv_sj;
    private TextView tv_name;
    private TextView tv_zw;
    private String grbh;
    private String name;
    private String sjhm;
    private CircleImageView ci_head;
    private String header;
    private View v_zg;
    private MapView mMapView;
    /**
     * Holds the avatar decoded from the server, and is reused as the marker icon; it stays null
     * until the avatar arrives, and getZuJi then fills it with the gender placeholder.
     */
    private Bitmap bitmap;
    private ImageView abc_title_back;
    private String toUser;
    private TextView tv_fxx;
    private String xingbie;
    RelativeLayout rl_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tong_xun_person_new);
        // initView must run first: initData writes into ci_head, and the marker added later needs
        // aMap, which initView obtains.
        initView(savedInstanceState);
        initData();
    }

    private void initView(Bundle savedInstanceState) {
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        rl_info.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_me_head_name_new);
        tv_zw = (TextView) findViewById(R.id.tv_me_head_zhiwu_new);
        tv_bm = (TextView) findViewById(R.id.tv_me_head_bumen_new);
        tv_gw = (TextView) findViewById(R.id.tv_me_head_gangwei_new);
        tv_sj = (TextView) findViewById(R.id.tv_me_head_dianhua_new);
        tv_sj.setOnClickListener(this);
        ci_head = (CircleImageView) findViewById(R.id.civ_me_head_new);

        v_zg = findViewById(R.id.v_zg);
        v_zg.setOnClickListener(this);

        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        mMapView.setBackgroundResource(R.drawable.bg_zj_map);
        //初始化地图控制器对象
        if (aMap == null) {
            aMap = mMapView.getMap();
        } else {
            aMap.clear();
        }
        // Zoom is fixed here, before any marker exists; getZuJi later only recentres the camera,
        // so this level is kept.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);

        tv_fxx = (TextView) findViewById(R.id.tv_fxx);
        tv_fxx.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        xingbie = intent.getStringExtra("xingbie");
        // Any value other than 男, including an empty string, falls through to the female
        // placeholder, which shows until the avatar request replaces it.
        if (xingbie.equals("男")) {
            ci_head.setImageResource(R.mipmap.memberinfo_card_man_nopadding);
        } else {
            ci_head.setImageResource(R.mipmap.memberinfo_card_woman_nopadding);
        }
        name = intent.getStringExtra("username");
        sjhm = intent.getStringExtra("sjhm");
        grbh = intent.getStringExtra("grbh");
        toUser = intent.getStringExtra("toUser");
        // Both requests start at once and may finish in either order; they write to separate
        // views, so their order does not matter for the labels.
        getPersonData();
        getTouxiang();
    }

    private void getPersonData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("zxbm", Utils.getMsg(TongXunPersonActivityNew.this, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(TongXunPersonActivityNew.this, "jgbm"));
        map.put("khbh", grbh);
        // The stored user id is parsed to an int before the request is sent; a non-numeric value
        // throws here and no request goes out.
        map.put("userid", Integer.parseInt(Utils.getMsg(TongXunPersonActivityNew.this, "userid")));
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("deptlevel", "1");
        map.put("ffbm", "05");
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        JSONObject object = new JSONObject(map);

        KLog.d(TAG, object.toString());
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.USERPERSON).tag(this)//
                .upJson(object.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.d(TAG, s);
                        Gson gson = new Gson();
                        // Gson maps the body onto UserPerson, whose data list holds the matched
                        // person records.
                        userPerson = gson.fromJson(s, UserPerson.class);
                        // Only the first record is shown. An empty data list leaves the header
                        // fields blank.
                        if (userPerson.data.isEmpty()) {
                            return;
                        }
                        tv_name.setText(userPerson.data.get(0).xingming);
                        tv_zw.setText("职务 - " + userPerson.data.get(0).zhiwu);
                        tv_gw.setText("岗位 - " + userPerson.data.get(0).gangwei);
                        tv_bm.setText("部门 - " + userPerson.data.get(0).deptname);
                        // The label shows the phone returned by the server, while the dial prompt
                        // uses sjhm from the intent, so the two can differ.
                        tv_sj.setText("电话 - " + userPerson.data.get(0).sjhm);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                    }
                });
    }

    private void getTouxiang() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("zxbm", Utils.getMsg(TongXunPersonActivityNew.this, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(TongXunPersonActivityNew.this, "jgbm"));
        map.put("ywfl", "09");
        map.put("ywlb", "11");
        map.put("easywfl", "01");
        map.put("easywlb", "0301");
        map.put("khbh", grbh);
        map.put("ywlsh", grbh);
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("ffbm", "05");
        // Same int parsing of the stored user id as in getPersonData, applied before this request
        // is built.
        map.put("userid", Integer.parseInt(Utils.getMsg(TongXunPersonActivityNew.this, "userid")));
        map.put("materialcode", "01");
        map.put("pxfs", "asc");
        map.put("wjpt", "0");
        map.put("imagesize", "100,100");
        map.put("watermark", "");
        JSONObject object = new JSONObject(map);

        KLog.d(TAG, object.toString());
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.USERIMAGE).tag(this)//
                .upJson(object.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.d(TAG, s);
                        try {
                            JSONObject object = new JSONObject(s);
                            // equals(true) only matches a JSON boolean; a success value sent as
                            // the string "true" is treated as failure.
                            if (object.get("success").equals(true)) {
                                // Takes the first data element; an empty array throws
                                // JSONException here, which skips the rest of the block including
                                // the location request.
                                JSONObject jsonObject = object.getJSONArray("data").getJSONObject(0);
                                header = jsonObject.get("smallbase").toString();
                                byte[] decode = Base64.decode(header, Base64.DEFAULT);
                                // decodeByteArray returns null when the bytes are not an image;
                                // setImageBitmap(null) then blanks the placeholder, and getZuJi
                                // substitutes the gender icon because bitmap is null.
                                bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                ci_head.setImageBitmap(bitmap);
                            }
                            // Runs whether or not success was true, so the location is still
                            // requested when the avatar is missing, unless a JSONException was
                            // thrown first.
                            rlzygl();

                        } catch (JSONException e) {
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

    /**
     * 获取人员的最近位置
     */
    private void rlzygl() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ffbm", "37");
        map.put("zxbm", Utils.getMsg(TongXunPersonActivityNew.this, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(TongXunPersonActivityNew.this, "jgbm"));
        map.put("ywfl", "09");
        map.put("ywlb", "11");
        // Looks up the chat target's id from the intent rather than the logged-in user; it must be
        // an integer string or the parse throws before sending.
        map.put("userid", Integer.parseInt(toUser));
        map.put("czlx", "0");

        JSONObject object = new JSONObject(map);

        KLog.d(TAG, object.toString());
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.RLZYGL).tag(this)//
                .upJson(object.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.d(TAG, s);
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.get("success").equals(true)) {
                                JSONObject jsonObject = object.getJSONArray("data").getJSONObject(0);
                                // kqrq becomes the marker title, so it appears in the marker's
                                // info window.
                                String kqrq = jsonObject.getString("kqrq");
                                String dqzb = jsonObject.getString("dqzb");
                                // dqzb is expected as "longitude,latitude"; for "116.40,39.90" x
                                // is 116.40 and y is 39.90, passed to getZuJi as lng then lat. A
                                // value without a comma places no marker.
                                if (Utils.haveValue(dqzb) && dqzb.contains(",")) {
                                    String x = dqzb.split(",")[0];
                                    String y = dqzb.split(",")[1];
                                    getZuJi(kqrq, x, y);
                                }
                            }
                        } catch (JSONException e) {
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

    private void getZuJi(String kqrq, String lng, String lat) {
        // LatLng takes latitude first, hence the swapped order relative to the parameters. Parsing
        // through Float keeps only about seven significant digits before widening to double.
        LatLng latLng = new LatLng(Float.parseFloat(lat), Float.parseFloat(lng));
        // Covers a missing or undecodable avatar so the marker always has an icon.
        if (bitmap == null) {
            if (xingbie.equals("男")) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.memberinfo_card_man_nopadding);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.memberinfo_card_woman_nopadding);
            }
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(kqrq);
        // The full-size bitmap is used as the icon, so the marker is drawn at the avatar's pixel
        // size.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        aMap.addMarker(markerOptions);
        // changeLatLng moves only the centre, so the zoom of 17 set in initView remains.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view does not see activity callbacks on its own; each lifecycle method forwards
        // to it, matching the onCreate call in initView.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the bundle that mMapView.onCreate receives on
        // recreation.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_me_head_dianhua_new:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                builder.setTitle("提示");
                builder.setMessage("确定打电话?");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //用intent启动拨打电话
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sjhm));
                                startActivity(intent);
                            }
                        });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.abc_title_back:
                finish();
                break;
            case R.id.rl_info:
                HashMap<String, Object> map = new HashMap<String, Object>();
                try {
                    // The parsed object is discarded; this only checks that the stored UserXx
                    // value parses as a JSON object, and if it does not, the exception skips
                    // opening the page.
                    new JSONObject(Utils.getMsg(mContext, "UserXx"));
                    // Unlike rlzygl, the id is parsed as a double here, so a decimal string is
                    // accepted and the value is placed in the params as a number.
                    map.put("userid", Double.parseDouble(toUser));
                    map.put("khbh", grbh);
                    map.put("xmbm", name);

                    String organization = Utils.getQyCode();
                    String params = new JSONObject(map).toString();
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    // The organisation code travels in the URL query, while the person's id,
                    // number and name go separately in params2 for the web page.
                    intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.DANGAN + "?organizationcode=" + organization);
                    intent.putExtra("web_title", "档案信息");
                    intent.putExtra("params2", params);
                    intent.putExtra("type", "0008");
                    v.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.tv_fxx:
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("toUser", toUser);
                intent.putExtra("toUserName", name);
                // ChatActivity receives the contact's id and name from this screen; the type value
                // is passed through unchanged.
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            case R.id.v_zg:
                Intent zuj = new Intent(this, ZuJiActivity.class);
                // The footprint screen is given only toUser, the same id used for the location
                // lookup above.
                zuj.putExtra("toUser", toUser);
                startActivity(zuj);
                break;
            default:
                break;
        }
    }

    /**
     * Mark的点击回调
     */
    AMap.OnInfoWindowClickListener listener = new AMap.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(Marker marker) {
            marker.setTitle("infowindow clicked");
        }
    };
    /**
     * Declared at the end but used from initView onward; it is null until initView assigns it from
     * the map view.
     */
    private AMap aMap;
}
