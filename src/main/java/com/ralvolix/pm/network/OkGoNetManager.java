/*
 * Holds the base addresses and path constants of the app's back-end services as public static
 * strings, and sends JSON POST requests to the application service. Both login methods build an
 * ordered parameter map, append device fields through injectDeviceInformationOld, and pass the map
 * to post. post prefixes the current APP_URL to the path, uploads the map as a JSON body and
 * parses the response text into a JSONObject for the caller's callback. The setters swap base
 * addresses at runtime; because post reads APP_URL when each request is built, setAppUrl only
 * affects requests sent after it runs.
 */
package com.ralvolix.pm.network;

import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.network.utils.async.Callback;
import com.ralvolix.pm.network.utils.async.Result;
import com.socks.library.KLog;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkGoNetManager {
    //app服务器地址============================================================================================
    // 聊天服务
    public static String CHAT_URL_FILE_TRUE = "http://www.portal.example:19323";
    /**
     * The working chat file address starts as a copy of the _TRUE value and is replaced only
     * through setChatUrlFile or direct assignment, since both fields are public and non-final.
     */
    public static String CHAT_URL_FILE = CHAT_URL_FILE_TRUE;
    public static String CHAT_URL_TRUE = "ws://www.portal.example:19322";
    /**
     * The working chat socket address, copied from CHAT_URL_TRUE at class load and changed by
     * setChatUrl.
     */
    public static String CHAT_URL = CHAT_URL_TRUE;
    //app 应用服务
    public static String APP_URL_TRUE = "https://www.portal.example:6009";
    /**
     * post concatenates this value with a service path for every request, so a change here
     * redirects all later calls made through post.
     */
    public static String APP_URL = APP_URL_TRUE;

    //apk下载web服务===========================================================================================
    public static String WEB_URL_TRUE = "https://www.portal.example:6007/";
    /**
     * Working download address, replaced by setWebUrl; unlike APP_URL it ends with a slash,
     * matching the relative page paths further down that have no leading slash.
     */
    public static String WEB_URL = WEB_URL_TRUE;
    public static String SHARE = "https://www.portal.example/jby/Download/index.html";

    //新闻评论=================================================================================================
    public static String NEWS_COMMENT_TRUE = "http://www.portal.example:9004";
    /**
     * Working news-comment address, changed through setNewsCommentUrl.
     */
    public static String NEWS_COMMENT_URL = NEWS_COMMENT_TRUE;


    //域滤器名==================================================================================================
    public static String WEB_FILTER = "WASYXMGL";

    //图片url==================================================================================================
    public static String IMG_URL = "http://www.portal.example:9005/";

    //ticket服务===============================================================================================
    public static String TICKET_URL_TRUE = "http://service.ticket.example/";
    /**
     * Working ticket service address, changed through setTicketCommentUrl; the base ends with a
     * slash.
     */
    public static String TICKET_COMMENT_URL = TICKET_URL_TRUE;
    public static String GET_TICKET = "/api-auth/oauth2/ticket/bind";
    /**
     * Unlike GET_TICKET, this path has no leading slash.
     */
    public static String GET_TICKET_NEW = "api-auth/authority/ticket/bind";

    public static String SHINEYUEEWS = "https://www.company.example";


    //服务接口=================================================================================================
    /**
     * 聊天
     */
    public static String CHATUPLOAD = "/chat-service-ci/file/upload";
    public static String CHATADDWINDOW = "/chat-service-ci/chatWindow/managerChatWindow";
    public static String CHATSELECTWINDOW = "/chat-service-ci/chatWindow/listChatWindows";
    public static String CHATTOPWINDOWMANAGER = "/chat-service-ci/chatWindow/topWindow";
    public static String CHATDELETEWINDOW = "/chat-service-ci/chatWindow/deleteChatWindow";
    public static String CHATQUERYRECORD = "/chat-service-ci/interface/queryRecord";
    public static String CHATWINDOWLASTREADTIME = "/chat-service-ci/chatWindow/listChatWindowsLastReadTime";
    public static String SINGLECHATWINDOWLASTREADTIME = "/chat-service-ci/chatWindow/getChatWindowLastReadTime";
    public static String CHAT_UP_MAXSIZE = "/chat-service-ci/file/getSystemMaxFileSize";
    public static String CUSTOM_QUERY_RECORDE = "/chat-service-ci/interface/customQueryRecord";
    public static String NOREADUSERS = "/chat-service-ci/interface/getNoReadUsers";
    public static String QUERYGROUPFILES = "/chat-service-ci/interface/queryGroupFiles";
    public static String QUERYPTOPFILES = "/chat-service-ci/interface/queryP2PFiles";
    public static String GET_AIT_LIST = "/chat-service-ci/interface/queryRecordByUid";
    public static String GET_DING_HAS_SEND = "/chat-service-ci/ding/queryDingSend";
    public static String GET_DING_READLIST = "/chat-service-ci/ding/queryDingRead";
    public static String GET_DING_READ_LIST = "/chat-service-ci/ding/queryDingReadUsers";
    public static String GET_LAST_DING_MSG = "/chat-service-ci/ding/getLastNoReadDingAndCount";

    /**
     * 一般接口
     */
    //获取通讯录人名
    public static String TXL = "/app-web/app/common/usernamecx.service";
    //机构数据
    public static String JGSJ = "/app-web/appfm/fm/mhcwsjcx.service";
    //获取通讯录
    public static String HQBMXX = "/app-web/app/common/hqbmxx.service";
    //我的消息
    public static String XIAOXI = "/app-web/app/common/wdxxcxall.service";
    /**
     * Message paths below are relative to APP_URL and are used as the service argument of post.
     */
    public static String WDXXBGJSL = "/app-web/app/common/wdxxbqjsl.service";
    public static String WDXXNRCXBYFL = "/app-web/app/common/wdxxnrcxbyfl.service";
    public static String XXTXREAD = "/app-web/appNew/common/apptxyd.service";
    public static String XXTXRZHD = "/app-web/appxmrz/xmrz/xmrz_qcbc.service";


    //获取消息数
    public static String TX_NUM = "/app-web/app/common/usernumcx.service";
    //获取待办信息
    public static String DAIBAN="/app-web/app/frame/wddb.service";
    public static String DAIBANINNER="/app-web/zmd/frame/wddb.service";
    public static String DAIBAN_KINDS = "/app-web/frame/common/txflsl.service";
    public static String YIBAN="/app-web/zmd/frame/wdyb.service";
    public static String FAQI="/app-web/zmd/frame/wfqd.service";
    //获取人员信息
    public static String TX = "/app-web/app/mine/grxx.service";
    /**
     * TICKET and USERPERSON name the same path as TX, so all three reach one endpoint.
     */
    public static String TICKET = "/app-web/app/mine/grxx.service";
    //获取非头像
    public static String USERPERSON="/app-web/app/mine/grxx.service";
    //获取头像
    public static String USERIMAGE="/app-web/app/mine/imageshow.service";
    //获取其它头像
    public static String OTHERIMAGE="/app-web/app/mine/imageshowbyuid.service";
    //旧版本获取token
    public static String GETTOKEN = "/app-web/app/common/gettoken.service";
    /**
     * 人社云
     */
    //获取考勤所需用户信息
    public static String BMCX = "/app-web/app/common/bmcx.service";
    /**
     * KQCX, BUMEN and HOME all name home.service, and WEIDU and MINE both name mine.service; the
     * different constants only label different uses of the same endpoint.
     */
    public static String KQCX = "/app-web/app/common/home.service";
    public static String KHZJCX="/app-web/app/common/khzjcx.service";
    public static String WEIDU = "/app-web/app/common/mine.service";
    public static String WEIDUNEW = "/app-web/frame/common/syslxx.service";
    public static String BUMEN = "/app-web/app/common/home.service";
    public static String MINE = "/app-web/app/common/mine.service";

    //获取考勤关键字
    public static String KAOQIN = "/app-web/apprlzy/rlzy/appkqdkcz.service";
    //获取考勤流水
    public static String KQLS = "/app-web/apprlzy/rlzy/rlzycx.service";
    public static String CYGN = "/app-web/app/common/khzjcx.service";
    //获取流调是否提醒
    public static String LTRYZT = "/app-web/app/common/getltryzt.service";
    //获取工作台
    public static String WELCOME = "/app-web/dj-app/rlzy/rlzy/Apphqbmxx.service";
    public static String WORK_SHOW_LIST = "/app-web/gzym/common/xsan.service";
    public static String WORK_SHOW_LIST_WNUM = "/app-web/gzt/appGztByRowAndCol.service";
    /**
     * 新闻
     */
    //获取新闻模块
    public static String NEWSMODEL = "/app-web/app/news/module.service";
    //获取单个模块下新闻信息
    public static final String NEWSLIST3 = "/app-web/app/news/display.service";
    //首页新闻已读
    public static String XXYD_ALLREAD = "/app-web/app/common/xxyd_chg.service";
    public static String XXYD_CHGBYFL = "/app-web/app/common/xxyd_chgbyfl.service";
    //添加评论
    public static final String NEWSCOMMENT = "/xwfb/news/content/news_content_xwpj";
    public static final String NEWSKEY = "Authorization"; // 请求头key
    public static final String NEWSVALUE = "Basic YOUR_NEWS_CREDENTIALS"; // 请求头value

    //添加部门信息(旧)
    public static String QUNZUZZCX = "/app-web/app/common/khzjcx.service";
    //获取个人信息
    public static String USERINFOBYZJHM="/app-web/app/common/UserInfoByZjhm.service";
    public static String LOGINFACE = "/app-web/app/antCloud/faceCertify.service";
    public static String UNLOGIN = "/app-web/app/common/unlogin.service";
    public static String TOKENCHECK = "/app-web/app/common/usertokencheck.service";
    //   四级公积金获取个人信息
    public static String SJGJJUSERS = "/app-web/app/common/appzcl.service";

    //登录面部识别
    public static String LOGIN_FACE_GONGHANG = "/app-web/login/phoneFace";
    //获取状态
    public static String ISZGG = "/app-web/app/common/getzgg.service";
    /**
     * Page paths ending in .html are web pages rather than JSON services; some start with a slash
     * and some do not, so each must be joined to a base that matches its form.
     */
    public static String MINEKQ = "/mine/yhzcx.html";
    //1.登陆(账号_密码)
    public static String LOGIN = "/app-web/app/common/login.service";
    //4.新闻已读状态(单个)
    public static String READ = "/app-web/app/common/xxyd_chg.service";
    //6.获取手机验证码
    public static String PHONESEND = "/app-web/sms/send.service";
    //7.检查手机验证码是否填写在匹配的时间内以及手机是否匹配
    public static String CHECKCODE = "/app-web/sms/checkCode.service";
    //8.检查手机号是否存在
    public static String CHECKACCOUNT = "/app-web/sms/checkAccount.service";
    //9.手机验证码登录
    public static String MESSAGELOGIN = "/app-web/sms/login.service";
    //10.获取待更新版本
    public static String HOME = "/app-web/app/common/home.service";
    //11.服务记录
    public static String SERVERLOG = "/app-web/logs/applog/printInfo.service";

    public static String SPEECH = "/app-web/app/common/speech.service";

    //12.实名认证
    public static String ALIPAYLOGIN = "/app-web/app/common/alipaylogin.service";
    public static String ALIOAUTHTOKEN = "/app-web/app/common/alipay/alioauthtoken.service";
    public static String GETAUTHSIGN = "/app-web/app/common/alipay/getAuthSign.service";
    public static String FACECERTIFYQUERY = "/app-web/app/common/alipay/faceCertifyQuery.service";
    public static String ZFBPAYSIGN = "/app-web/app/common/alipay_getPaySign.service";

    public static String BPMBD = "/app-web/app/common/bpmbd.service";
    /**
     * GOTOWEB names the same endpoint as BPMBD.
     */
    public static String GOTOWEB = "/app-web/app/common/bpmbd.service";

    //+++++++++++++++++++++++++++我的出工
    public static String KQDKSC = "/app-web/app/common/kqdksc.service";
    public static String KQGL = "/kqgl/kqdk.html";
    /**
     * These page paths carry no leading slash and fit a base that ends with one, such as WEB_URL.
     */
    public static String KQLSYM = "rlzy/kqdk_kqjl.html";
    public static String CHANGEPASSWORD = "mine/changpassword.html";
    public static String FORGET_PASSWORD = "password/email";
    public static String ABOUTME = "mine/gywm.html";
    public static String DANGAN = "mine/grda.html";
    public static String DANGANNEW = "mine/grda_new.html";


    //补交
    public static String BUKA = "rlzy/buka_fq.html";
    /**
     * Despite sitting with the page paths, this entry is a .service path without the /app-web
     * prefix or a leading slash.
     */
    public static String BUKA_SENGONG = "rlzy/appkqdkcz.service";


    //+++++++++++++++++++++++++++登录获取登陆账号+++++++++++++++++++++++++++++++++++
    public static String XXCX = "/app-web/apprlzy/appsycx/xxcx.service";

    //工作台时间节点
    public static String WORKTODYINFO = "/app-web/app/common/todayinfo.service";
    public static String WORKTITLE = "/app-web/app/common/getsubtitle.service";
    public static String TONGJI = "rlzy/bmtjxxtb.html";
    public static String BAOCAN = "/app-web/apphqgl/ctfw/baocan.service";

    //+++++++++++++++++++++++++检查是否可以出工
    public static String ISOUT = "/app-web/apprlzy/gwgl/sgwcspcx.service";
    //+++++++++++++++++++++++++判断是否是实习生
    public static String ISSY = "/app-web/xtsz/zxsysz/zxsycx.service";

    //人员管理
    public static String RLZYGL = "/app-web/apprlzy/rlzy/rlzygl.service";

    //考勤详情
    public static String BCPAGE = "hqgl/hqgl_bcdd.html";

    //+++++++++++++++跳转页面（考勤、详情、项目的详情）
    public static String QUNZU = "/app-web/app/common/group.service";
    public static String QUNZUHAVE = "/app-web/app/common/group.service";
    public static String QUNZUSTATE = "/app-web/app/common/groupsz.service";
    //选人
    public static String SELECTUSERGL = "/app-web/appbmbsz/xtsz/bmbszcx.service";

    //查看群资料信息
    public static String XMXQ = "xmgl/xmgl_xxxx.html";
    public static String DAIYUE = "/app-web/app/xmgl/xmdsy.service";
    public static String YUEDU = "/app-web/app/xmgl/xmdsyyd.service";
    public static String RZPL = "/app-web/appxmrz/xmrz/xmrz_save.service";
    public static String BEIBI = "/app-web/app/index/wdjl.service";

    //人力资源云升级
    public static String KHXQ = "khgl/khgl_zzgl_khxx.html";
    public static String ZZJG = "zzjg/zzjg_bmxq.html";
    public static String DJSJ = "dj/djtj/yw_index.html";
    public static String DJWORK = "/app-web/appdjhd/hdtj.service";
    public static String DWJSC = "/app-web/dj-app/wjsc/dwjcz.service";
    public static String ZXHD = "html/dj/zxhd.html";


    //app单例引用
    private static OkGoNetManager mOkGoNetManager;

    /**
     * Creates the instance on the first call and returns that same object afterwards; every other
     * member is static, so the instance carries no state of its own.
     */
    public static OkGoNetManager getInstance() {
        if (mOkGoNetManager == null) {
            mOkGoNetManager = new OkGoNetManager();
        }
        return mOkGoNetManager;
    }

    //聊天服务器接口
    public static void setChatUrlFile(String url_file) {
        // Changes the chat file address for all code reading CHAT_URL_FILE from now on; there is
        // no null or format check.
        OkGoNetManager.CHAT_URL_FILE = url_file;
    }
    //聊天服务器接口
    public static void setChatUrl(String url) {
        // Replaces the chat socket address used by any code that reads CHAT_URL after this call.
        OkGoNetManager.CHAT_URL = url;
    }

    //app服务器地址
    public static void setAppUrl(String url) {
        // Affects every post call made afterwards, because post reads APP_URL when the request is
        // built.
        OkGoNetManager.APP_URL = url;
    }


    //apk下载接口
    public static void setWebUrl(String url) {
        // Replaces the working download base; CHAT_URL_FILE and the other bases are unchanged.
        OkGoNetManager.WEB_URL = url;
    }

    //评论评论
    public static void setNewsCommentUrl(String url) {
        // Sets the working news-comment base for later readers of NEWS_COMMENT_URL.
        OkGoNetManager.NEWS_COMMENT_URL = url;
    }

    //ticket
    public static void setTicketCommentUrl(String url) {
        // Sets the working ticket base for later readers of TICKET_COMMENT_URL.
        OkGoNetManager.TICKET_COMMENT_URL = url;
    }


    /**
     * 登陆类别。
     */
    public enum LoginWay {
        /**
         * The string on each constant is a readable label; the code sent to the server comes from
         * toType, which gives this first constant an empty string.
         */
        CELLPHONE_AND_PASSWORD("手机号密码"),
        ALIPAY_AUTH("支付宝授权"),
        ALIPAY_FACE_AUTH("支付宝人脸识别"),
        EID_SIM("eIDSIM卡登录");

        public final String value;

        LoginWay(String value) {
            this.value = value;
        }
    }

    /**
     * Returns null for null, the value itself when it fits, or else its first maxLength chars; for
     * a 25-char model and a limit of 20, chars 0 to 19 are kept.
     */
    private static String maxLength(final String value, final int maxLength) {
        if (value == null) {
            return null;
        }
        if (value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, maxLength);
    }

    private static void injectDeviceInformationOld(final Context context,
                                                   final Map<String, String> map) {
        // A null registration ID is sent as "0", so the tokenid field is never missing from the
        // request.
        String registrationID = JPushInterface.getRegistrationID(context);
        if (registrationID == null) {
            registrationID = "0";
        }
        KLog.d("OKGO", registrationID);
        map.put("tokenid", registrationID);
        map.put("sjlx", "android");
        // A null model is sent as an empty string; otherwise the model is cut to at most 20
        // characters by maxLength.
        map.put("sjxh", Build.MODEL == null ? "" : maxLength(Build.MODEL, 20));
        // The city field is always this fixed value; it is not read from the device.
        map.put("city", "石家庄市鹿泉区");
    }

    /**
     * 登陆，同时上报设备信息。
     */
    public static void AppLogin(final Context context, final String username, final String password,
                                final Callback<Result<JSONObjectResult>> callback) {
        // Fails fast before any network work; callback alone may be null, and post then drops the
        // response.
        if (context == null || username == null || password == null) {
            throw new NullPointerException();
        }

        // LinkedHashMap keeps the keys in insertion order: credentials first, then the device
        // fields.
        final Map<String, String> map = new LinkedHashMap<>();
        map.put("username", username);
        map.put("password", password);
        // Password login sends ffbm "01", while realNameLogin sends "17" on a different path.
        map.put("ffbm", "01");
        // Device fields are added after the credentials; a key already in the map would be
        // overwritten by the device value.
        injectDeviceInformationOld(context, map);

        post(LOGIN, map, callback);
    }

    /**
     * 以 JSON 形式向应用服务发送请求，响应解析为 JSONObject 后回调。
     *
     * @param service  服务
     * @param map      请求参数
     * @param callback 回调
     */
    public static void post(final String service, final Map<String, String> map,
                            final Callback<Result<JSONObjectResult>> callback) {
        // A null service or map throws at once; a null callback is allowed, and the request is
        // still sent.
        if (service == null || map == null) {
            throw new NullPointerException();
        }
        // Every map value is a String, so each parameter reaches the server as a JSON string
        // value.
        final JSONObject requestJson = new JSONObject(map);
        KLog.d("OK", APP_URL+service+"------------------service");
        // Tagging the request with its service path lets OkGo cancel all pending requests for that
        // path by tag.
        OkGo.<String>post(APP_URL + service)
                .tag(service)
                .upJson(requestJson.toString())
                .execute(new MyStringJsonObjectCallBack() {
                    @Override
                    public void onSuccess(final String s, final Call call, final Response response) {
                        // The raw body of every response is logged under the "Login" tag,
                        // including non-login services.
                        KLog.i("Login", s);
                        if (callback == null) {
                            return;
                        }

                        // A body that is not a JSON object, such as an array or an HTML page,
                        // throws JSONException and reaches the callback as a failure carrying the
                        // parser message.
                        try {
                            final JSONObject jsonObject = new JSONObject(s);
                            // The Call and Response travel with the parsed body, so the caller can
                            // read status or headers.
                            callback.call(Result.success(new JSONObjectResult(jsonObject, call, response)));
                        } catch (final JSONException e) {
                            callback.call(Result.failed(e.getMessage()));
                        }
                    }

                    @Override
                    public void onError(final Call call, final Response response, final Exception e) {
                        // The parent handler runs first, before the callback gets the failure.
                        super.onError(call, response, e);
                        if (callback != null) {
                            // The failure text is the exception's message, which may be null.
                            callback.call(Result.failed(e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Maps ALIPAY_AUTH to "01", ALIPAY_FACE_AUTH to "02" and EID_SIM to "03";
     * CELLPHONE_AND_PASSWORD falls to the default and yields "". A null way would throw in the
     * switch, which realNameLogin prevents by checking first.
     */
    private static final String toType(final LoginWay way) {
        final String result;
        switch (way) {
            case ALIPAY_AUTH:
                result = "01";
                break;
            case ALIPAY_FACE_AUTH:
                result = "02";
                break;
            case EID_SIM:
                result = "03";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Sends a name and document number to the real-name login path, with the login way as a
     * two-digit type code, using the same device fields and the same post flow as AppLogin.
     */
    public static void realNameLogin(final Context context, final String name, final String sn,
                                     final LoginWay way, final Callback<Result<JSONObjectResult>> callback) {
        if (context == null || name == null || sn == null || way == null) {
            throw new NullPointerException();
        }
        final Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("zgxm", name);
        // The number is upper-cased in the default locale, so "abc123x" is sent as "ABC123X".
        map.put("zjhm", sn.toUpperCase());
        // For EID_SIM the type is "03"; for CELLPHONE_AND_PASSWORD it is an empty string.
        map.put("type", toType(way));
        map.put("ffbm", "17");
        injectDeviceInformationOld(context, map);

        // All four login ways post to the same ALIPAYLOGIN path; only the type field differs.
        post(ALIPAYLOGIN, map, callback);
    }

    /**
     * 请求结果：解析后的响应体及对应的请求与响应。
     */
    public static class JSONObjectResult {
        /**
         * Always built by post from a parsed body, so jsonObject is non-null there; all three
         * fields are final and are set only in the constructor.
         */
        public final JSONObject jsonObject;
        public final Call call;
        public final Response response;

        public JSONObjectResult(final JSONObject jsonObject, final Call call,
                                final Response response) {
            this.jsonObject = jsonObject;
            this.call = call;
            this.response = response;
        }
    }
}
