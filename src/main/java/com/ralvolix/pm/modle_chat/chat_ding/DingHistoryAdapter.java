/*
 * Binds DingHistoryItem rows into a RecyclerView for one DING history page, using the page type
 * passed in by the fragment. Received rows show the sender's avatar, taken from a per-user cached
 * URL or fetched through getUserImage; sent rows show the recipients' names. Tapping a row either
 * opens DingReadUserListActivity for sent DINGs or goes through startToPostion. startToPostion
 * first reports the DING as read over the chat WebSocket via sendMsg and then opens ChatActivity.
 * The list is held by reference, so its owner changes it and calls notifyDataSetChanged.
 */
package com.ralvolix.pm.modle_chat.chat_ding;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.mabeijianxi.jianxiexpression.widget.ExpressionTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.chat_ding.bean.DingHistoryItem;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.DateUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingHistoryAdapter extends RecyclerView.Adapter {
    private List<DingHistoryItem> list;
    private Context context;
    private int type;
    /**
     * These are view types, not page types. getItemViewType maps page types 1 and 2 to TYPE_READ
     * and every other page type, such as 3, to TYPE_SEND.
     */
    private static final int TYPE_READ = 1;
    private static final int TYPE_SEND = 2;
    public DingHistoryAdapter(List<DingHistoryItem> list, Context context,int type) {
        this.list = list;
        this.context = context;
        this.type=type;
    }

    //onCreateViewHolder：创建ViewHolder。在这个方法中，通常会加载用于呈现每个项目的视图。
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //如果 viewType == TYPE_READ就加载view_ding_history_receive_item布局文件，并创建一个ItemViewHolder对象来保存这个视图。
        if (viewType == TYPE_READ) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_ding_history_receive_item, parent, false);
            return new ItemViewHolder(view);
        }
        //否则，加载view_ding_history_send_item布局文件.
        else {
            View view = LayoutInflater.from(context).inflate(R.layout.view_ding_history_send_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    //onBindViewHolder：将数据绑定到ViewHolder上。在这个方法中，通常会从数据源中获取数据项，并将其绑定到ViewHolder上。
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final DingHistoryItem dingHistoryItem = list.get(position);
        //收到的DING显示发送人头像和名字，已发的显示接收人
        if (getItemViewType(position) == TYPE_READ) {
            // fromId must be numeric text, because it goes through Long.parseLong whenever no
            // avatar URL is cached. The cache key is "url" plus that id, for example "url42".
            String fromId = dingHistoryItem.getdFromId();
            String headUrl = Utils.getMsg(context, "url" + fromId);
            if (TextUtils.isEmpty(headUrl)) {
                // The view is tagged with the sender id as a Long before the fetch starts, and
                // getUserImage's callback compares that tag with its own id. Example: a view
                // tagged 42 is rebound to sender 7 and retagged 7, so the late response for 42
                // only fills the cache and is not drawn.
                viewHolder.getIm_head().setTag(R.id.im_head, Long.parseLong(fromId));
                Glide.with(context).load(R.mipmap.work_head_img).into(viewHolder.getIm_head());
                getUserImage(Long.parseLong(fromId), position, viewHolder.getIm_head());
            } else {
                // Clearing the tag stops a fetch still pending from an earlier binding of this
                // recycled view from replacing the cached avatar.
                viewHolder.getIm_head().setTag(R.id.im_head, null);
                Glide.with(context).load(headUrl).error(R.mipmap.work_head_img).into(viewHolder.getIm_head());
            }
            viewHolder.getTv_name().setText(dingHistoryItem.getDingFromName());
        }else {
            viewHolder.getTv_sendname().setText( dingHistoryItem.getdAllUserName() );
        }
        viewHolder.getTv_content().setText(dingHistoryItem.getMsgContent());
        //时间转换与显示
        try {
            // getdTime is wrapped in a Date and formatted by DateUtils. Any exception is only
            // printed, leaving whatever time text the recycled view showed before.
            viewHolder.getTv_time().setText(DateUtils.dateToString(new Date(dingHistoryItem.getdTime())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the whole-row click below, this button does not check the page type.
        viewHolder.getTv_toPosition().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送已读消息并跳转到聊天页面
                startToPostion(v, dingHistoryItem);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page type 3 (sent) opens the list of users who read this DING, passing its id as
                // DINGID. Received pages report the DING as read and jump to the chat.
                if (type==3){
                    Intent intent =new Intent(context, DingReadUserListActivity.class);
                    intent.putExtra("DINGID",dingHistoryItem.getdId());
                    context.startActivity(intent);
                }else {
                    //发送已读消息并跳转到聊天页面
                    startToPostion(v, dingHistoryItem);
                }
            }
        });
    }


    //getItemViewType：返回数据源中某个位置的项目类型。
    //收到的（未读、已读）返回TYPE_READ，已发的返回TYPE_SEND
    @Override
    public int getItemViewType(int position) {
        if (type==TYPE_READ||type==TYPE_SEND){
            return TYPE_READ;
        }else {
            return TYPE_SEND;
        }
    }

    //getItemCount：返回数据源的项目数量。在这个方法中，通常会返回数据源的长度。
    @Override
    public int getItemCount() {
        return list.size();
    }

    // ViewHolder：每个项目的视图持有者。在这个类中，通常会定义用于呈现每个项目的视图，并将其ID与ViewHolder相关联。
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each view is looked up on first use and then kept, so a found view needs no further
         * findViewById. A getter returns null if the inflated layout has no view with that id.
         */
        private View view;
        private RoundedImageView im_head;//头像
        private TextView tv_name,tv_time,tv_send_title,tv_sendname,tv_toPosition;//名字，时间
        private ExpressionTextView tv_content;//详细内容

        public ItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        public RoundedImageView getIm_head() {
            if (im_head == null) {
                im_head = view.findViewById(R.id.im_head);
            }
            return im_head;
        }

        public TextView getTv_name() {
            if (tv_name == null) {
                tv_name = view.findViewById(R.id.tv_name);
            }
            return tv_name;
        }
        public TextView getTv_send_title() {
            if (tv_send_title == null) {
                tv_send_title = view.findViewById(R.id.tv_send_title);
            }
            return tv_send_title;
        }
        public TextView getTv_sendname() {
            if (tv_sendname == null) {
                tv_sendname = view.findViewById(R.id.tv_sendname);
            }
            return tv_sendname;
        }
        public ExpressionTextView getTv_content() {
            if (tv_content == null) {
                tv_content = view.findViewById(R.id.tv_content);
            }
            return tv_content;
        }

        public TextView getTv_time() {
            if (tv_time == null) {
                tv_time = view.findViewById(R.id.tv_time);
            }
            return tv_time;
        }
        public TextView getTv_toPosition() {
            if (tv_toPosition == null) {
                tv_toPosition = view.findViewById(R.id.tv_toPosition);
            }
            return tv_toPosition;
        }
    }

    /**
     * Fetches one user's avatar path from the image service and caches it under "url" plus the
     * user id, which onBindViewHolder checks first on later binds. The request body mixes fixed
     * codes with the center, organization and staff numbers from the stored "UserXx" JSON. If that
     * JSON throws JSONException, the error is printed and the request is still sent with whatever
     * fields were put before the failure.
     */
    public void getUserImage(final long userid, int position, final RoundedImageView imView) {
        HashMap map = new HashMap<>();
        Log.e("TTT", "开始获取头像地址");
        try {
            JSONObject jsonObject = new JSONObject(Utils.getMsg(context, "UserXx"));
            map.put("ffbm", "11");              //分发部门编码
            map.put("zxbm", jsonObject.get("zxjgbm").toString());              //中心代码
            map.put("jgbm", jsonObject.get("jgbm").toString());                 //机构编码
            map.put("ywfl", "09");                   //业务分类
            map.put("ywlb", "11");                   //业务类别
            map.put("easywfl", "01");                //辅导业务分类
            map.put("easywlb", "0301");              //辅导业务类别
            map.put("khbh", jsonObject.get("grbh").toString());                 //员工代码
            map.put("ywlsh", jsonObject.get("grbh").toString());                //业务流水号
            map.put("zhbh", "");                  //账户标识
            map.put("blqd", "app_02");                //办理渠道
            map.put("materialcode", "01");            //材料小类代码
            map.put("pxfs", "asc");                  //排序方式
            map.put("wjpt", "0");                    //文件布局类型
            map.put("imagesize", "100,100");        //输出图片大小
            map.put("watermark", "");              //水印

            // userId is the only field taken from the arguments; every other field is fixed or
            // comes from the current user's stored profile.
            map.put("userId", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject requestJson = new JSONObject(map);
        Log.e("TTT", "获取头像地址" + requestJson.toString());
        String url = OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE;
        OkGo.<String>post(url)
                .tag(this)
                .upJson(requestJson.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        KLog.e("ChatRvAdapter", json);
                        try {
                            // Only the first entry of the data array is used. An empty array, or a
                            // missing path or ywlsh key, throws JSONException before saveMsg runs,
                            // so the cache stays unchanged and the error is printed.
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            String url = jsonObject1.getString("path");
                            jsonObject1.getString("ywlsh");
                            Utils.saveMsg(context, "url" + userid, url);
                            // The image loads only if a non-empty path was just stored and the
                            // view still shows this user's row.
                            if (!TextUtils.isEmpty(Utils.getMsg(context, "url" + userid))
                                    && Long.valueOf(userid).equals(imView.getTag(R.id.im_head))) {
                                Glide.with(context).load(url).error(R.mipmap.work_head_img).into(imView);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        KLog.i("ChatRvAdapter", e.toString());
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Reports DING ids and their new state to the chat server as a type "22" message over the
     * WebSocket. The JSON payload is UTF-8 encoded, RSA-encrypted with ChatServiceNew.PUBLIC_KEY,
     * Base64-encoded and then URL-encoded twice. DingHistoryFragment encodes its query the same
     * way. The result is wrapped as the sign field next to systemName APM.
     */
    private void sendMsg(String dIds ,final String dState ) {
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put("dIds", dIds);
            data.put("dStates", dState);
            data.put("userName", Utils.getMsg(OaApplication.application,"name"));
            data.put("type","22");
            String contents = com.alibaba.fastjson.JSONObject.toJSON(data).toString();

            byte[] b2 = contents.getBytes(StandardCharsets.UTF_8.name());
            final String newContent = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(
                    RSAUtils.encryptByPublicKey(b2, ChatServiceNew.PUBLIC_KEY)),
                    StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
            // Nothing is queued when the socket is missing or closed: the user gets a toast and
            // the chat service is restarted, and this read report is not retried here.
            if(OaApplication.chatService != null && OaApplication.chatService.ws != null && OaApplication.chatService.ws.isOpen()){
                OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + newContent + "\"}");}
            else {
                Utils.showShort(OaApplication.application, "连接失败,请检查你的网络后重试!");
                ChatServiceNew.startChatService(OaApplication.application);}
            // Notify.DING_MSG_READ is posted whether or not the message was actually sent.
            EventBus.getDefault().post(new Notify.Message(Notify.DING_MSG_READ));
        } catch (Exception e) {
            // If encoding or encryption throws, the exception is only printed, so no message is
            // sent and no event is posted.
            e.printStackTrace();
        }
    }

    /**
     * Always reports the DING as read (state "2") before opening ChatActivity. dWType must be
     * non-null because equals is called on it; "1" means a group chat and any other value means a
     * single chat.
     */
    private void startToPostion(View v,DingHistoryItem dingHistoryItem) {
        //发送已读消息
        sendMsg(dingHistoryItem.getdId(),"2");
        //判断 个人or群聊  dWType 1为群聊
        if (dingHistoryItem.getdWType().equals("1")) {
            //群聊
            Intent intent = new Intent(v.getContext(), ChatActivity.class);

            // Example: stored userid "42" with toId "42" passes the sender's id and name as toUser
            // and toUserName. With toId "900", group 900 and its name are passed instead.
            if (Utils.getMsg(OaApplication.application,"userid").equals(dingHistoryItem.getToId())){
                //接收方是自己时跳转到发送人  dFromId  dFrom 名字
                intent.putExtra("toUser", dingHistoryItem.getdFromId());
                intent.putExtra("toUserName", dingHistoryItem.getDingFromName());
            }else {
                //其他 群id  群名
                intent.putExtra("toUser", dingHistoryItem.getToId());
                intent.putExtra("toUserName", dingHistoryItem.getToName());
            }
            intent.putExtra("type", "3");//3为群聊
            // Both branches pass the same dingTime and dingId extras; only toUser, toUserName and
            // type differ.
            intent.putExtra("dingTime", dingHistoryItem.getMsgTime());
            intent.putExtra("dingId", dingHistoryItem.getdId());
            v.getContext().startActivity(intent);
        } else {
            //单聊
            Intent intent = new Intent(v.getContext(), ChatActivity.class);
            intent.putExtra("toUser", dingHistoryItem.getToId());//对方id
            intent.putExtra("toUserName", dingHistoryItem.getToName());//对方名字
            intent.putExtra("type", "4");//单聊
            intent.putExtra("dingTime", dingHistoryItem.getMsgTime());
            intent.putExtra("dingId", dingHistoryItem.getdId());
            v.getContext().startActivity(intent);
        }
    }
}
