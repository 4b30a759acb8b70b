/*
 * Decides where the app goes at launch. onCreate opens the per-user GreenDao database when the
 * stored isLogin flag is "true", and finishes at once if the task was only brought to front.
 * Otherwise it starts two independent thread-pool jobs. setData fills stored user fields from the
 * UserXx JSON and registers push tags and alias. init detects a first start, records the installed
 * version code and posts GO_GUIDE or GO_HOME to mhanHandler. The handler calls goGuide or goHome
 * on the main thread; both start a login or main screen and finish this activity.
 */
package com.ralvolix.pm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.MainActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;
import com.ralvolix.pm.utils.DataCleanUtils;
import com.ralvolix.pm.utils.IDCardUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.VersionUtils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BasicActivity {

    private Context mContext = StartActivity.this;
    private String TAG = "StartActivity";
    /**
     * 分享偏好文件名称
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    /**
     * 跳转导航页
     */
    private static final int GO_GUIDE = 1001;
    /**
     * 跳转主页
     */
    private static final int GO_HOME = 1000;

    ImageView iv_start;
    TextView tv_start;
    /**
     * Written by init from the preference file and read only there, to choose which message to
     * post.
     */
    boolean isFirstIn = false;// 判断是不是第一次启动

    boolean isClick = false;
    private String str_name;
    private String str_zjhm;
    private String str_sjhm;
    /**
     * Both are filled by init on a worker thread before the handler message is posted, and goHome
     * reads them on the main thread. old_install_Code holds the code stored before this launch,
     * because init overwrites the stored key right after reading it.
     */
    private String old_install_Code;
    private String current_versionCode;

    /**
     * The field initializer runs on the main thread, so this handler is bound to the main looper.
     * That lets init's worker thread hand navigation back to the UI thread.
     */
    public Handler mhanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case GO_GUIDE:
                    goGuide();
                    break;
                case GO_HOME:
                    goHome();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        long time1 = System.currentTimeMillis();
        //已登录时初始化本地数据库
        if (Utils.getMsg(mContext, "isLogin").equals("true")) {
            String user_id = Utils.getMsg(mContext, "userid");
            userLoginDb(user_id);
        }

        //判断app是否已经在运行，防止再次启动多个实例
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setData();
        init();
        KLog.e(TAG, "初始化页面耗时" + (System.currentTimeMillis() - time1));


    }

    private void setData() {
        // Runs with no ordering against init. When no name is stored but a UserXx JSON string is,
        // the user fields are copied from it. A missing key throws JSONException, which is caught.
        // Because the push tag and alias setup sits in the same try block, that setup is skipped
        // too.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String UserXx = Utils.getMsg(mContext, "UserXx");
                    String str_name = Utils.getMsg(mContext, "name");
                    if (str_name == null || str_name.equals("")) {
                        if (UserXx != null && !UserXx.equals("")) {
                            JSONObject jb = new JSONObject(UserXx);
                            Utils.saveMsg(mContext, "userid", jb.get("userid").toString());

                            Utils.saveMsg(mContext, "tokenid", jb.get("tokenid").toString());
                            Utils.saveMsg(mContext, "sjlx", "android");
                            Utils.saveMsg(mContext, "khbh", jb.get("grbh").toString());
                            Utils.saveMsg(mContext, "zxjgbm", jb.get("zxjgbm").toString());
                            Utils.saveMsg(mContext, "jgbm", jb.get("jgbm").toString());
                            Utils.saveMsg(mContext, "deptid", jb.get("deptid").toString());
                            Utils.saveMsg(mContext, "name", jb.get("username").toString());
                            Utils.saveMsg(mContext, "zjhm", jb.get("zjhm").toString());
                        }
                    }
                    //极光推送,标签别名初始化操作
                    AliasAndTags.getIns().init(mContext.getApplicationContext());
                    AliasAndTags.getIns().addBaseTag(Utils.getMsg(mContext, "zxjgbm"));
                    AliasAndTags.getIns().addBaseTag(Utils.getMsg(mContext, "khbh"));//个人编号
                    AliasAndTags.getIns().addBaseTag(IDCardUtils.getSex(Utils.getMsg(mContext, "zjhm")) + "");//性别
                    AliasAndTags.getIns().addBaseTag(Utils.getMsg(mContext, "userid") + "");//用户id
                    //初始化极光推送的别名，还有唯一身份id的设置操作
                    AliasAndTags.getIns().initObjectAliasAndGroup(Utils.getMsg(mContext, "userid"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void init() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getSharedPreferences(
                        SHAREDPREFERENCES_NAME, MODE_PRIVATE);
                String returnLogin = Utils.getMsg(mContext, "returnLogin");
                // If returnLogin was never recorded, the app treats this as a fresh install:
                // isFirstIn is forced to true and returnLogin is set, so later launches skip this
                // block and rely on the flag that goGuide clears.
                if (!Utils.haveValue(returnLogin)) {
                    //未记录returnLogin时按首次启动处理
                    preferences.edit().putBoolean("isFirstIn", true).commit();
                    Utils.saveMsg(mContext, "returnLogin", "false");
                }
                // 判断是不是首次登录,读取布尔数据类型用getBoolean()方法,默认值其实是true
                isFirstIn = preferences.getBoolean("isFirstIn", true);

                old_install_Code = Utils.getMsg(mContext, "old_install_Code");
                current_versionCode = VersionUtils.getVerCode(mContext) + "";
                // Saved only after the previous value was read, so on the next launch
                // old_install_Code equals this launch's version code.
                Utils.saveMsg(mContext, "old_install_Code", current_versionCode);

                // Example: on the first launch ever, isFirstIn is true and GO_GUIDE is posted.
                // goGuide then writes false, so the second launch posts GO_HOME.
                if (!isFirstIn) {
                    mhanHandler.sendEmptyMessage(GO_HOME);
                } else {
                    mhanHandler.sendEmptyMessage(GO_GUIDE);
                }
            }
        });


    }

    /**
     * 跳转到主界面
     */
    private void goHome() {
        /**
         * 检测版本，如果有更新清除缓存
         */
        if (!Utils.haveValue(old_install_Code) && current_versionCode.equals("17")) {

            // Reached only when no version code was stored before this launch and the current code
            // is "17". Stored preferences and the internal cache are wiped and the user is sent to
            // login. In every other case the isLogin flag decides between the main screen and
            // login.
            DataCleanUtils.cleanSharedPreference(mContext);
            DataCleanUtils.cleanInternalCache(mContext);
            goLogin();
        } else {
            if (Utils.getMsg(mContext, "isLogin").equals("true")) {
                setDebugEnvermoent(null, null);
                //直接启动服务即可
                ChatServiceNew.startChatService(mContext);
                String qycode = Utils.getMsg(OaApplication.application, "qycode");
                String blqd = Utils.getMsg(OaApplication.application, "blqd");
                // Missing qycode and blqd are given default values before the main screen opens;
                // values already stored are kept.
                if (!Utils.haveValue(qycode)) {
                    Utils.saveMsg(mContext, "qycode", "ralvolix");
                }
                if (!Utils.haveValue(blqd)) {
                    Utils.saveMsg(mContext, "blqd", "app_02");
                }
                goMain();
            } else {
                goLogin();
            }
        }

    }

    /**
     * 跳转到引导界面
     */
    private void goGuide() {
        // Clearing isFirstIn here makes the next launch post GO_HOME instead of GO_GUIDE.
        SharedPreferences preferences = getSharedPreferences(
                SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // 存入数据
        preferences.edit().putBoolean("isFirstIn", false).commit();

        str_name = Utils.getMsg(mContext, "name");
        str_zjhm = Utils.getMsg(mContext, "zjhm");
        str_sjhm = Utils.getMsg(mContext, "sjhm");

        Intent intent;
        // LoginFace2Activity is chosen only when name, zjhm and sjhm are all stored; otherwise
        // LoginFaceActivity opens.
        if (Utils.haveValue(str_name) && Utils.haveValue(str_zjhm) && Utils.haveValue(str_sjhm)) {
            intent = new Intent(mContext, LoginFace2Activity.class);
        } else {
            intent = new Intent(mContext, LoginFaceActivity.class);
        }

        intent.putExtra("type", "FragmentMessage");
        startActivity(intent);
        finish();
    }

    private void goMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("type", "FragmentMessage");
        startActivity(intent);
        // Applies the custom animations to the transition into MainActivity just started.
        overridePendingTransition(R.anim.activity_out, R.anim.activity_in);
        finish();
    }

    /**
     * Picks the same target as goGuide but leaves the isFirstIn flag unchanged.
     */
    private void goLogin() {
        str_name = Utils.getMsg(mContext, "name");
        str_zjhm = Utils.getMsg(mContext, "zjhm");
        str_sjhm = Utils.getMsg(mContext, "sjhm");

        Intent intent;
        if (Utils.haveValue(str_name) && Utils.haveValue(str_zjhm) && Utils.haveValue(str_sjhm)) {
            intent = new Intent(mContext, LoginFace2Activity.class);
        } else {
            intent = new Intent(mContext, LoginFaceActivity.class);
        }
        intent.putExtra("type", "FragmentMessage");
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any GO_GUIDE or GO_HOME message still queued, so navigation does not run after the
        // activity is destroyed.
        mhanHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 如果当前是登录状态，在green dao 中创建数据库
     *
     * @param user_id
     */
    private void userLoginDb(String user_id) {
        String login_environment = Utils.getMsg(mContext, "login_environment");

        // Repeats the isLogin check, so the GreenDao database for user_id is initialised only for
        // a logged-in user.
        if (Utils.getMsg(mContext, "isLogin").equals("true")) {
            GreenDaoHelper.initDatabase(user_id);
        }
    }


}
