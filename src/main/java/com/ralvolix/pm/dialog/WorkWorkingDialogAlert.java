/*
 * Shows a person's name, type and part with a circular avatar, and offers three actions: open a
 * chat, open the phone dialer, or open a web profile page. The avatar URL is cached through Utils
 * under the key "url"+userId. On a miss it is fetched from the server, stored under that key, and
 * then loaded with Glide. setContent must run after the dialog is shown, because the views are
 * bound in onCreate. The click handlers are attached only inside setContent, and every action ends
 * by dismissing the dialog.
 */
package com.ralvolix.pm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lzy.okgo.OkGo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkWorkingDialogAlert extends Dialog implements View.OnClickListener {
    private TextView tv_name,tv_type,tv_part;
    private RoundedImageView im_work;
    private View view;
    private Button btn_sendmsg,btn_callphone;
    private LinearLayout ll_userinfo;
    private Context context;
    private String userid,username,khbh,phonenumber;
    public WorkWorkingDialogAlert(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated into a kept view so that initView can look up the children on it.
        view = LayoutInflater.from(context).inflate(R.layout.page_work_dialog, null, false);
        setContentView(view);
        setCancelable(true);
        initView();
    }

    private void initView() {
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_type= (TextView)view. findViewById(R.id.tv_type);
        tv_part = (TextView)view. findViewById(R.id.tv_part);
        im_work = (RoundedImageView)view. findViewById(R.id.im_work);
        btn_sendmsg = (Button)view. findViewById(R.id.btn_sendmsg);
        btn_callphone = (Button)view. findViewById(R.id.btn_callphone);
        ll_userinfo = (LinearLayout)view. findViewById(R.id.ll_userinfo);
    }

    /**
     * Until this runs, the buttons and the profile row have no listener, and the fields read by
     * onClick stay null. The int userId is stored as a string for the chat and profile intents.
     */
    public void setContent(String name, String type, String part, String phonenumber, int userId, String khbh){
        tv_name.setText(name);
        tv_type.setText(type);
        tv_part.setText(part);
        // An empty cached URL means no earlier fetch succeeded, so the image is requested from the
        // server.
        if(TextUtils.isEmpty(Utils.getMsg(context,"url"+userId))){
            getUserImage(userId);
        }else{
            // The cache-hit path loads without centerCrop, unlike the fetch path.
            Glide.with(context).load(Utils.getMsg(context,"url"+userId)).asBitmap().placeholder(context.getResources().getDrawable(R.mipmap.work_head_img)).into(getTargetImageView(im_work));
        }
        this.userid=userId+"";
        this.username=name;
        this.khbh=khbh;
        this.phonenumber=phonenumber;
        btn_sendmsg.setOnClickListener(this);
        btn_callphone.setOnClickListener(this);
        ll_userinfo.setOnClickListener(this);
    }
    /**
     * Posts a JSON body built from fixed codes plus fields of the stored "UserXx" record. If that
     * record fails to parse, the error is only printed, and the request is still sent with
     * whatever entries were added before the failure.
     */
    public void getUserImage(final int userid){
        HashMap<String,Object> params=new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(Utils.getMsg(context, "UserXx"));
            params.put("ffbm","11");
            params.put("zxbm", jsonObject.get("zxjgbm").toString());//中心机构编码
            params.put("jgbm", jsonObject.get("jgbm").toString());//机构编码
            params.put("ywfl", "09");//业务分类
            params.put("ywlb", "11");//业务类别
            params.put("easywfl", "01");//二级业务分类
            params.put("easywlb", "0301");//二级业务
            params.put("khbh", jsonObject.get("grbh").toString());//客户编号
            params.put("ywlsh",jsonObject.get("grbh").toString());//业务流水号
            params.put("zhbh", "");//帐号编号
            params.put("blqd", "app_02");//办理渠道
            params.put("materialcode", "01");//材料编码
            params.put("pxfs", "asc");//排序方式
            params.put("wjpt", "0");//文件平台
            params.put("imagesize","100,100");//图片大小
            params.put("watermark", "");//水印  为空代表  不压水印
            params.put("userId", userid);//操作人ID

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject=new JSONObject(params);
        KLog.i("ChatRvAdapter",jsonObject.toString());
        // The request is tagged with this dialog, so OkGo can cancel it by that tag.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE).tag(this).upJson(jsonObject.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.e("ChatRvAdapter",s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // Only the first entry of "data" is used. An empty array makes
                    // getJSONObject(0) throw, which is caught, so nothing is cached or loaded.
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    JSONObject jsonObject1 =jsonArray.getJSONObject(0);
                    String path = jsonObject1.getString("path");
                    // The path is cached before loading, so later setContent calls for the same
                    // user skip the request.
                    Utils.saveMsg(context,"url"+userid,path);
                    Glide.with(context).load(Utils.getMsg(context,"url"+userid)).asBitmap().centerCrop().placeholder(context.getResources().getDrawable(R.mipmap.work_head_img)).into(getTargetImageView(im_work));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                KLog.i("ChatRvAdapter",e.toString());
                super.onError(call, response, e);
            }
        });
    }
    /**
     * 跳转到用户信息界面
     * @param userId
     */
    private void startActivityUserInfo(String userId,String khbh) {
        HashMap<String,String> params=new HashMap<>();
        try {
            // For example, userid "42" and khbh "A1" are passed to the page as
            // {"userid":"42","khbh":"A1"} in the params2 extra.
            params.put("userid",userId);
            params.put("khbh",khbh);
            // 登录用户信息无法解析时按获取失败处理
            new JSONObject(Utils.getMsg(context, "UserXx"));
            String code=Utils.getQyCode();
            String json= new JSONObject(params).toString();
            Intent intent = new Intent(context, WebActivity.class);
            // The page URL carries the code from Utils.getQyCode() as its organizationcode query
            // parameter.
            intent.putExtra("web_url", OkGoNetManager.WEB_URL +OkGoNetManager.DANGANNEW+"?organizationcode="+code);
            intent.putExtra("web_title", "档案信息");
            intent.putExtra("params2",json);
            intent.putExtra("type","0008");
            context.startActivity(intent);
        }catch (Exception e){
            // Any exception along the way, including a JSON parse failure, shows this short
            // message, and no page is opened.
            Utils.showShort(context,	"信息获取失败");
        }
    }

    /**
     * 跳转到拨号界面
     * @param phone
     */
    private void jumpToCall(String phone) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            context.startActivity(intent);
            dismiss();
        } catch (Exception e) {
            // When no dialer activity exists, the dismiss inside the try is skipped, but onClick
            // dismisses afterwards anyway.
            KLog.e("DIAL 电话拨打Activity未找到");
        }
    }


    /***
     * 跳转到发送信息界面
     * @param userId
     * @param name
     */
    private void sendMessage(String userId,String name) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("toUser", userId + "");
        intent.putExtra("toUserName", name);
        // The chat screen reads toUser, toUserName and this type value.
        intent.putExtra("type", "3");
        context.startActivity(intent);
        dismiss();
    }



    @Override
    public void onClick(View view) {
        // Dismisses after each action, including when the action itself failed.
        switch (view.getId()){
            case R.id.btn_sendmsg:
                sendMessage(this.userid,this.username);
                dismiss();
                break;
            case R.id.btn_callphone:
                jumpToCall(this.phonenumber);
                dismiss();
                break;
            case R.id.ll_userinfo:
                startActivityUserInfo(this.userid,this.khbh);
                dismiss();
                break;
            default:
                break;
        }
    }
    private BitmapImageViewTarget getTargetImageView(final ImageView imageView){
        BitmapImageViewTarget bit=new BitmapImageViewTarget(imageView){
            @Override
            protected void setResource(Bitmap resource) {
                // setCircular(true) sets the corner radius to half the smaller side, so the bitmap
                // is drawn as a circle.
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        };
        return bit;
    }
}
