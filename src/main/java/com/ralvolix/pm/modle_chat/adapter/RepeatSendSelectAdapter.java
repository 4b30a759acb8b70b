/*
 * Renders a list of Message rows in one of two layouts: a chat row for person or group
 * conversations, or a to-do row when isDaiBan is "1". Chat rows can show a selection marker, set
 * when myType is "1" and checked against mList by toUserId. Person rows take an avatar URL cached
 * under "url"+toUserId; without one they show a two-character text avatar and call getUserImage,
 * which caches the path and refreshes the row. Group rows read group info from the local database,
 * or ask GroupDetailPresenter for it over the network, whose result comes back to
 * onGroupInfoDetail. Taps go to the OnClick and OnYesOrNoClick listeners, which callers set
 * through setOnclick and setOnYesOrNoClick before the user can tap.
 */
package com.ralvolix.pm.modle_chat.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.DaiBanBean;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.bean.QunXiangQing;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.presenter.groupdetail.GroupDetailPresenter;
import com.ralvolix.pm.modle_chat.presenter.groupdetail.GroupDetailView;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListPresenter;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.modle_maillist.presenter.MailItemStatusPresenter;
import com.ralvolix.pm.modle_page_msg.adapter.MessageMyTodoItemAdapter;
import com.ralvolix.pm.modle_page_msg.holder.MessageMyTodoHolder;
import com.ralvolix.pm.modle_page_msg.holder.MessagePageItemHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.DateUtils;
import com.ralvolix.pm.utils.FileUtil;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.GroupHeadImageView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GroupDetailView so that the GroupDetailPresenter created in the constructor can
 * report network group details back to onGroupInfoDetail.
 */
public class RepeatSendSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupDetailView {

    /**
     * Tag for the KLog calls in the row binding code; getUserImage logs under its own literal tag
     * instead.
     */
    public String TAG = "MessagePageAdapter";

    /**
     * Rows being displayed: its size is the item count, and every bind, click and refresh reads
     * from it by adapter position.
     */
    public List<Message> list;
    /**
     * Messages currently selected; a chat row counts as selected when any entry here has the same
     * toUserId as the row.
     */
    public List<Message> mList;
    private MailItemStatusPresenter mailItemStatusPresenter;
    private GroupDetailPresenter groupDetailPresenter;
    private GroupListPresenter groupListPresenter;
    public OnClick onClick;
    /**
     * View type for ordinary chat rows, inflated as MessagePageItemHolder.
     */
    private static final int VIEW_TYPE_CHAT = 0;
    /**
     * View type for to-do rows, inflated as MessageMyTodoHolder.
     */
    private static final int VIEW_TYPE_DAIBAN = 1;
    public Context mContext;

    /**
     * Selection mode: "1" shows the selection icon on chat rows, while "0" or any other value
     * hides it.
     */
    public String myType;

    /**
     * Both lists are kept by reference, not copied, so the caller can change them and then notify
     * the adapter to show the change.
     */
    public RepeatSendSelectAdapter(List<Message> list,
                                   MailItemStatusPresenter mailItemStatusPresenter,
                                   GroupListPresenter groupListPresenter
            , Context mContext,
                                   String myType,List<Message> mList){
        this.mContext = mContext;
        this.mailItemStatusPresenter = mailItemStatusPresenter;
        // Created with this adapter as its view, so network group lookups started in
        // onChatViewHolder return through onGroupInfoDetail.
        groupDetailPresenter = new GroupDetailPresenter(this);
        this.groupListPresenter = groupListPresenter;
        this.list = new ArrayList<>();
        this.list = list;
        this.myType = myType;
        this.mList=mList;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * When true, to-do rows use the three-argument MessageMyTodoItemAdapter constructor and show
     * an approval icon chosen by the message's finished flag.
     */
    public boolean isFaQi;

    @Override
    public int getItemViewType(int position) {
        // A null isDaiBan, or any value other than "1", is treated as a chat row.
        if (list.get(position).isDaiBan != null && list.get(position).isDaiBan.equals("1")) {
            return VIEW_TYPE_DAIBAN;
        } else {
            return VIEW_TYPE_CHAT;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Uses the same test as getItemViewType so that each holder reaches the binder made for
        // its layout.
        if (list.get(position).isDaiBan != null && list.get(position).isDaiBan.equals("1")) {
            onDaiBanViewHolder(holder, position);
        } else {
            onChatViewHolder(holder, position);
        }
    }

    /**
     * Binds a chat row: selection marker, avatar and status badge for person or group types, then
     * the preview text, time, pinned styling and click listener.
     */
    private void onChatViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // A holder of the wrong class is not bound; a short toast is shown instead.
        if (!(viewHolder instanceof MessagePageItemHolder)) {
            Utils.showShort(mContext, "位置继承出错");
            return;
        }

        final MessagePageItemHolder msgPageItemHolder = (MessagePageItemHolder) viewHolder;
        msgPageItemHolder.tv_name.setText(list.get(position).toUserName);

        String toUserId = list.get(position).toUserId;

        String type = list.get(position).type;
        String toUserName = list.get(position).toUserName;

        // A null name becomes a single space so that the length check and the text avatar below
        // still work.
        if (toUserName == null) {
            toUserName = " ";

        }

        if(myType.equals("0")){
            msgPageItemHolder.iv_select.setVisibility(View.GONE);
        }else if(myType.equals("1")){
            msgPageItemHolder.iv_select.setVisibility(View.VISIBLE);
        }else{
            msgPageItemHolder.iv_select.setVisibility(View.GONE);

        }

        // Scans every entry of mList without stopping early, so duplicate entries still just leave
        // the flag true.
        boolean isSelected=false;
        for(int k=0;k<mList.size();k++){
            if(mList.get(k).toUserId.equals(list.get(position).toUserId)){
                isSelected=true;
            }
        }



        if(isSelected){
            KLog.e(TAG,"选中");
            msgPageItemHolder.iv_select.setImageResource(R.mipmap.select_yes);
        }else{
            KLog.e(TAG,"取消");
            msgPageItemHolder.iv_select.setImageResource(R.mipmap.select_no);
        }


        //名字截取
        if (toUserName.length() > 2) {
            // Keeps only the last two characters for the text avatar, e.g. a three-character name
            // "ABC" becomes "BC"; names of two characters or fewer are used unchanged.
            toUserName = toUserName.substring(toUserName.length() - 2, toUserName.length());
        }
        // Stays empty for person rows, so only group rows get a "sender:" prefix in the preview.
        String name = "";


        // Types "3" and "6" are person conversations; the group-only list avatar and member count
        // are hidden.
        if (type != null && (type.equals("3") || type.equals("6"))) {


            msgPageItemHolder.iv_headlist.setVisibility(View.GONE);
            msgPageItemHolder.tv_num.setVisibility(View.GONE);
            // Clears any drawable that an earlier group binding may have left on the time view,
            // since holders are recycled.
            msgPageItemHolder.tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            msgPageItemHolder.tv_time.setCompoundDrawablePadding(0);
            // When sender and receiver ids match, the row shows a fixed bundled image rather than
            // a fetched avatar.
            if (list.get(position).fromUserId.equals(list.get(position).toUserId)) {
                Glide.with(mContext)
                        .load(R.mipmap.wjxzs)
                        .override(80, 80)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(msgPageItemHolder.iv_alert);
            } else {//通知消息判断是否有头像展示
                // Reads the avatar URL that getUserImage saved for this user id.
                String url = Utils.getMsg(mContext, "url"+toUserId);
                if (Utils.haveValue(url)) {
                    msgPageItemHolder.iv_alert.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(url)
                            .override(80, 80)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(msgPageItemHolder.iv_alert);
                } else {
                    // Falls back to the trimmed two-character name on a blue background until a
                    // URL is known.
                    msgPageItemHolder.tv_icon.setBackgroundResource(R.drawable.shap_blue);
                    msgPageItemHolder.tv_icon.setText(toUserName);
                    msgPageItemHolder.tv_icon.setVisibility(View.VISIBLE);
                    msgPageItemHolder.iv_alert.setVisibility(View.GONE);
                    //从网络获取头像
                    try {
                        // A non-numeric id makes parseInt throw, which is only logged; on success
                        // the fetched path is cached and the row rebinds into the cached-URL
                        // branch. A row with no cached URL sends a new request each time it is
                        // bound.
                        getUserImage(Integer.parseInt(toUserId),position);
                    }catch (Exception e){
                        KLog.e(TAG,toUserId);
                    }
                }
            }

            //设置工作状态
            if (list.get(position).toUserId.equals(list.get(position).fromUserId)) {
                msgPageItemHolder.tv_ryzt.setVisibility(View.GONE);
            } else {
                try {
                    // The status text comes back through a callback: text containing "迟到" gets red
                    // styling, "出勤" or "正常" gets grey, any other non-empty text gets blue, and an
                    // empty value or a missing MailItem hides the badge.
                    mailItemStatusPresenter.getWorkStatusFromDb(Long.parseLong(toUserId)
                            , new MailListDaoManager.OnMailListItem() {
                                @Override
                                public void onMailItemResult(MailItem mailItem) {
                                    String ryzt = "";
                                    if (mailItem != null) {
                                        ryzt = mailItem.ryzt;
                                    }
                                    if (!TextUtils.isEmpty(ryzt)) {
                                        msgPageItemHolder.tv_ryzt.setVisibility(View.VISIBLE);
                                        if (ryzt.contains("迟到")) {
                                            msgPageItemHolder.tv_ryzt.setTextColor(mContext.getResources()
                                                    .getColor(R.color.font_buttom_on_red));
                                            msgPageItemHolder.tv_ryzt.setBackgroundResource(R.drawable.btn_bg_red_zt);
                                        } else if (ryzt.contains("出勤") || ryzt.contains("正常")) {
                                            msgPageItemHolder.tv_ryzt.setTextColor(mContext.getResources()
                                                    .getColor(R.color.font_grey_zt));
                                            msgPageItemHolder.tv_ryzt.setBackgroundResource(R.drawable.btn_bg_grey_zt);
                                        } else {
                                            msgPageItemHolder.tv_ryzt.setTextColor(mContext.getResources()
                                                    .getColor(R.color.font_buttom_on));
                                            msgPageItemHolder.tv_ryzt.setBackgroundResource(R.drawable.btn_bg_blue_zt);
                                        }
                                        msgPageItemHolder.tv_ryzt.setText(ryzt);
                                    } else {
                                        msgPageItemHolder.tv_ryzt.setVisibility(View.GONE);
                                    }
                                }
                            });
                } catch (Exception e) {
                    KLog.e(TAG, e.getMessage());
                }
            }
        } else if (type != null && (type.equals("4") || type.equals("7"))) {//群组消息
            msgPageItemHolder.iv_headlist.setVisibility(View.VISIBLE);
            msgPageItemHolder.tv_num.setVisibility(View.VISIBLE);

            String fromUser = list.get(position).fromUserName;
            // The sender is shown as "我" when the name equals the locally stored "name" value.
            if (fromUser.equals(Utils.getMsg(mContext, "name"))) {
                fromUser = "我";
            }

            name = fromUser;

            final String finalToUserName = toUserName;
            // Looks up the group by toUserId in the local database; a missing entry falls back to
            // a network request for this position.
            groupDetailPresenter.getGroupInfoFromDb(list.get(position).toUserId
                    , new QunZuItemInfoDaoManager.OnGroupItemResultListener() {
                        @Override
                        public void onGroupItemResult(QunZuItemInfoBean groupItem) {

                            if (groupItem != null) {
                                String filepath = groupItem.filepath;
                                String qzlx = groupItem.qzlx;
                                Integer qzrs = groupItem.qzrs;
                                String sfpb = groupItem.sfpb;
                                // sfpb "1" places the chat_pingbi drawable after the time, any
                                // other non-null value removes it, and null leaves the time view
                                // as it was.
                                if (sfpb != null) {
                                    if (sfpb.equals("1")) {
                                        // API 21 and up use the getDrawable overload that takes a
                                        // theme, here null.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            msgPageItemHolder.tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                                    mContext.getResources().getDrawable(R.mipmap.chat_pingbi,null), null);
                                        } else {
                                            msgPageItemHolder.tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                                    mContext.getResources().getDrawable(R.mipmap.chat_pingbi), null);
                                        }
                                        msgPageItemHolder.tv_time.setCompoundDrawablePadding(5);
                                    } else {
                                        msgPageItemHolder.tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                        msgPageItemHolder.tv_time.setCompoundDrawablePadding(0);
                                    }
                                }

                                // The text avatar is cleared and then set to the trimmed group
                                // name on a white background, while setHeadImage fills the
                                // composite image.
                                msgPageItemHolder.tv_icon.setBackgroundResource(R.color.white);
                                msgPageItemHolder.tv_icon.setText("");
                                setHeadImage(msgPageItemHolder.iv_headlist, filepath);
                                msgPageItemHolder.tv_icon.setText(finalToUserName);

                                msgPageItemHolder.tv_num.setTextColor(mContext.getResources()
                                        .getColor(R.color.font_buttom_on));
                                msgPageItemHolder.tv_num.setBackgroundResource(R.drawable.btn_bg_blue_zt);
                                // Shows the member count followed by "人", e.g. 12 becomes "12人".
                                msgPageItemHolder.tv_num.setText(qzrs + "人");

                                msgPageItemHolder.tv_ryzt.setTextColor(mContext.getResources()
                                        .getColor(R.color.font_buttom_on));
                                msgPageItemHolder.tv_ryzt.setBackgroundResource(R.drawable.btn_bg_blue_zt);
                                // The group type code qzlx is turned into display text by
                                // GroupListPresenter.
                                msgPageItemHolder.tv_ryzt.setText(groupListPresenter.getGroupTypeName(qzlx));
                                msgPageItemHolder.tv_ryzt.setVisibility(View.VISIBLE);
                            } else {
                                try {
                                    // Passes the position so that onGroupInfoDetail can refresh
                                    // this same row once details arrive.
                                    groupDetailPresenter.getGroupDetailInfoFromNet(Long.parseLong(list.get
                                                    (position).toUserId)
                                            , position);
                                } catch (Exception e) {
                                    KLog.e(TAG, e.getMessage());
                                }
                            }
                        }
                    });

            // The person avatar image is hidden for group rows.
            msgPageItemHolder.iv_alert.setVisibility(View.GONE);
            msgPageItemHolder.tv_num.setVisibility(View.VISIBLE);

        }

        // 群组消息前缀显示发送人
        String finalName = TextUtils.isEmpty(name) ? "" : name + ":";
        // finalName above is empty for person rows and, for example, "我:" for a group message sent
        // by the current user.
        final Message messageInfo = list.get(position);
        final String draft = messageInfo.draft;
        // Keeps the preview to one line.
        msgPageItemHolder.tv_msg.setMaxLines(1);

        // A draft outranks both recall status and content. The span covers indices 0 to 4, which
        // are exactly the four characters of "[草稿]", so only the label is colored.
        if (Utils.haveValue(draft)) {
            String draftText = "[草稿]" + draft;
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.draft));
            SpannableStringBuilder builder = new SpannableStringBuilder(draftText);
            builder.setSpan(colorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            msgPageItemHolder.tv_msg.setText(builder);
        } else {
            // Status 2 shows a recall notice instead of content: respType 1 gives the first-person
            // text, otherwise person rows name toUserName and group rows name fromUserName, and
            // other types show blank text.
            if (list.get(position).status == 2) {
                if (messageInfo != null && ("3".equals(messageInfo.type) || "6".equals(messageInfo.type))) {
                    if (messageInfo.respType == 1) {
                        msgPageItemHolder.tv_msg.setText("你撤回了一条消息");
                    } else {
                        msgPageItemHolder.tv_msg.setText("\"" + messageInfo.toUserName + "\"撤回了一条消息");
                    }
                } else if (messageInfo != null && ("4".equals(messageInfo.type) || "7".equals(messageInfo.type))) {
                    if (messageInfo.respType == 1) {
                        msgPageItemHolder.tv_msg.setText("你撤回了一条消息");
                    } else {
                        msgPageItemHolder.tv_msg.setText("\"" + messageInfo.fromUserName + "\"撤回了一条消息");
                    }
                } else {
                    msgPageItemHolder.tv_msg.setText("");
                }
            } else {
                // Content goes through Html.fromHtml together with the sender prefix, so markup in
                // the content is interpreted rather than shown literally.
                if (Utils.haveValue(list.get(position).content)) {

                    msgPageItemHolder.tv_msg.setText(Html.fromHtml(finalName + list.get(position).content));
                } else {
                    // With no content, the preview is built from the file name's lowercased
                    // extension, e.g. "Photo.JPG" gives ".jpg". Because lastIndexOf must be above
                    // 0, a name starting with its only dot, such as ".cfg", yields no extension.
                    String file = "";
                    if (Utils.haveValue(list.get(position).fileName)) {
                        String fileName = list.get(position).fileName;
                        int pos;
                        if (fileName != null && (pos = fileName.lastIndexOf(".")) > 0) {
                            file = fileName.substring(pos, fileName.length()).toLowerCase(); //后缀名
                        }

                        // File type 1 from FileUtil shows [图片]; ".mp3" with a non-zero speechTime
                        // shows [语音]; anything else shows [文件] with the full file name.
                        if (FileUtil.getDealFileTyppe(file) == 1) {
                            msgPageItemHolder.tv_msg.setText(finalName + "[图片]");
                        } else if (file.contains(".mp3") && list.get(position).speechTime != 0) {
                            msgPageItemHolder.tv_msg.setText(finalName + "[语音]");
                        } else {
                            msgPageItemHolder.tv_msg.setText(finalName + "[文件]" + " " + list.get
                                    (position).fileName);
                        }
                    }
                }
            }
        }


        // The time is formatted for chat display by DateUtils.
        msgPageItemHolder.tv_time.setText(DateUtils.stampToChatTime(list.get(position).time));

        // topTag 1 marks a pinned row: grey background, pin icon shown and divider hidden; other
        // values restore the normal look, which matters for recycled holders.
        if (list.get(position).topTag == 1) {
            msgPageItemHolder.ll_main.setBackground(mContext.getResources()
                    .getDrawable(R.drawable.rect_angle_grey_click));
            msgPageItemHolder.v.setVisibility(View.GONE);
            msgPageItemHolder.iv_zhiding.setVisibility(View.VISIBLE);
        } else {
            msgPageItemHolder.ll_main.setBackground(mContext.getResources().getDrawable(R.drawable.rect_angle_click));
            msgPageItemHolder.v.setVisibility(View.VISIBLE);
            msgPageItemHolder.iv_zhiding.setVisibility(View.GONE);
        }

        itemClickListener(msgPageItemHolder, list.get(position), position);
    }

    /**
     * Binds a to-do row. The cast is unchecked, so it relies on getItemViewType having returned
     * VIEW_TYPE_DAIBAN for this position.
     */
    private void onDaiBanViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageMyTodoHolder holder1 = (MessageMyTodoHolder) holder;
        // The task fields are copied into a fresh TaskBean that backs the nested list.
        DaiBanBean.TaskBean taskBean = getTask(position);
        MessageMyTodoItemAdapter messageMyTodoItemAdapter;
        if (isFaQi){
            messageMyTodoItemAdapter = new MessageMyTodoItemAdapter(taskBean,mContext,isFaQi);
            if (list.get(position).finished){
                holder1.iv_sp.setImageResource(R.mipmap.spwc);
            }else{
                holder1.iv_sp.setImageResource(R.mipmap.spz);
            }
        }else{
            messageMyTodoItemAdapter = new MessageMyTodoItemAdapter(taskBean,mContext);
        }
        holder1.tv_time.setText(DateUtils.stampToChatTime(list.get(position).time));
        holder1.tv_icon.setText("待办");
        // A new layout manager and nested adapter are created on every bind of this row.
        LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        holder1.rv_content.setLayoutManager(manager1);
        holder1.rv_content.setAdapter(messageMyTodoItemAdapter);
        // The yes/no buttons are shown only when sfsp is "0".
        if (list.get(position).sfsp != null && list.get(position).sfsp.equals("0")) {
            holder1.ll_yes_no.setVisibility(View.VISIBLE);
        } else {
            holder1.ll_yes_no.setVisibility(View.GONE);
        }
        //设置标签单号
        String descriptionAll = list.get(position).description;
        if (Utils.haveValue(descriptionAll)) {
            // Removes the text from the first "(" through the first ")" after it. For example, "A(123)B"
            // becomes "AB".
            if (descriptionAll.indexOf("(") != -1
                    && descriptionAll.indexOf(")", descriptionAll.indexOf("(")) != -1) {
                descriptionAll = descriptionAll.substring(0, descriptionAll.indexOf("("))
                        .concat(descriptionAll.substring(descriptionAll.indexOf(")", descriptionAll.indexOf("(")) + 1, descriptionAll.length()));
            }

            // Splits on "^" when present, otherwise on the full-width comma "，". For example
            // "Leave^Three days" shows "Leave", while text with a single segment falls back to
            // "单号：" plus businessKey.
            String[] des = null;
            if (descriptionAll.contains("^")) {
                des = descriptionAll.split("\\^");
            } else {
                des = descriptionAll.split("，");
            }
            KLog.d(TAG, des.length);

            if (des.length == 1) {
                holder1.tv_danhao.setText("单号：" + list.get(position).businessKey);
            } else {
                holder1.tv_danhao.setText(des[0]);
            }

        } else {
            holder1.tv_danhao.setText("单号：" + list.get(position).businessKey);
        }
        // Approve reports status "1" and reject reports "3". The position captured at bind time is
        // passed, and onYesOrNoClick must already be set.
        holder1.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYesOrNoClick.click(list.get(position), "1",position);
            }
        });

        holder1.tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYesOrNoClick.click(list.get(position), "3",position);
            }
        });
    }


    /**
     * Sends the bound message and its position to the OnClick listener, which must be set through
     * setOnclick before a tap.
     */
    private void itemClickListener(final MessagePageItemHolder holder, final Message msgInfo, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.click(msgInfo, position);
            }
        });
    }

    /**
     * Inflating with a null parent means the layout root's own layout parameters are not applied.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_CHAT) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_page_message_info, null, false);
            return new MessagePageItemHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_message_my_daiban_out, null, false);
            return new MessageMyTodoHolder(inflate);
        }
    }


    /**
     * Receives the tapped message; tag carries its adapter position.
     */
    public interface OnClick {
        void click(Message message, int tag);
    }

    //获取头像
    public void getUserImage(final int userid, final int position) {
        // Builds the request body from the user-info JSON stored under "UserXx", fixed code values
        // and the requested userId. If that JSON fails to parse, the exception is only printed and
        // the request is still sent with whatever fields were added before the failure.
        Map<String, Object> myMap = new HashMap<>();
        try {
            //基本信息的json

            JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext,"UserXx"));
            myMap.put("ffbm","11");
            myMap.put("zxbm",jsonObject.get("zxjgbm").toString());
            myMap.put("jgbm",jsonObject.get("jgbm").toString());
            myMap.put("ywfl","09");
            myMap.put("ywlb","11");
            myMap.put("easywfl","01");
            myMap.put("easywlb","0301");
            myMap.put("khbh",jsonObject.get("grbh").toString());
            myMap.put("ywlsh",jsonObject.get("grbh").toString());
            myMap.put("zhbh","");
            myMap.put("blqd","app_02");
            myMap.put("materialcode","01"); //资料编码
            myMap.put("pxfs","asc"); //排序
            myMap.put("wjpt","0");
            myMap.put("imagesize","100,100"); //图片尺寸
            myMap.put("watermark",""); //水印
            myMap.put("userId", userid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The map is posted as JSON to APP_URL plus OTHERIMAGE and tagged with this adapter, so
        // OkGo requests can be found by that tag.
        JSONObject jsonObject = new JSONObject(myMap);
        KLog.i("ChatRvAdapter",jsonObject.toString());
        PostRequest getUserImage = OkGo.post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.getInstance().OTHERIMAGE).tag(this)
                .upJson(jsonObject.toString());
        getUserImage.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
            //解析返回的json数据
                KLog.e("ChatRvAdapter",s);
                try {
                    // Reads the first element of "data"; an empty array or a missing key throws
                    // JSONException, which is only printed, so nothing is cached.
                    JSONObject josnObjtce = new JSONObject(s);
                    JSONArray v = josnObjtce.getJSONArray("data");
                    JSONObject json = v.getJSONObject(0);

                    //获取图片
                    String path = json.getString("path");
                    String ywlsh = json.getString("ywlsh");

                    //存储  url+ywlsh  url为头像地址  ywlsh为从服务器取到的grbm
                    Utils.saveMsg(mContext, "url"+userid, path);
                    Utils.saveMsg(mContext, "grbm"+userid, ywlsh);
                  // Refreshes only on a non-empty path, so a user without an avatar does not
                  // trigger a rebind that would send yet another request.
                  if(!TextUtils.isEmpty(path)){
                      notifyItemChanged(position);
                  }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                KLog.i("ChatRvAdapter",e.toString());
                // Logs the error and then leaves the rest of the handling to the base callback.
                super.onError(call, response, e);

            }
        });
    }

    /**
     * Must be called before rows can be tapped, since itemClickListener calls onClick directly.
     */
    public void setOnclick(OnClick onclick) {
        this.onClick = onclick;
    }




    /**
     * The returned detail is not kept by this method; notifyItemChanged only rebinds the row at
     * that position.
     */
    @Override
    public void onGroupInfoDetail(QunXiangQing qunXiangQing, int... pos) {
        // Refreshes only when the position is still inside list and the first entry in the
        // returned data has a file path.
        if (pos != null && pos.length > 0 && list.size() > pos[0]) {
            if (qunXiangQing != null && qunXiangQing.data != null && qunXiangQing.data.size() > 0) {
                QunXiangQing.DataBean dataBean = qunXiangQing.data.get(0);
                if (dataBean != null) {
                    String head = dataBean.filepath;
                    if (!TextUtils.isEmpty(head)) {
                        notifyItemChanged(pos[0]);
                    }
                }
            }
        }
    }


    /**
     * Carries the to-do message, the chosen status ("1" for approve, "3" for reject) and its
     * position.
     */
    public interface OnYesOrNoClick {
        void click(Message message, String status,int position);
    }

    public OnYesOrNoClick onYesOrNoClick;

    public void setOnYesOrNoClick(OnYesOrNoClick onYesOrNoClick) {
        this.onYesOrNoClick = onYesOrNoClick;
    }

    /**
     * Copies the to-do fields of the message at this position into a new TaskBean each time, with
     * nothing cached between binds.
     */
    private DaiBanBean.TaskBean getTask(int position) {
        DaiBanBean.TaskBean taskBean = new DaiBanBean.TaskBean();
        taskBean.sfsp = list.get(position).sfsp;
        taskBean.sfywlc = list.get(position).sfywlc;
        taskBean.assignee = list.get(position).assignee;
        taskBean.businessKey = list.get(position).businessKey;
        taskBean.channgel = list.get(position).channgel;
        taskBean.createTime = list.get(position).createTime;
        taskBean.description = list.get(position).description;
        taskBean.durationTime = list.get(position).durationTime;
        taskBean.formKey = list.get(position).formKey;
        taskBean.fromkey = list.get(position).fromkey;
        taskBean.processDefinitionName = list.get(position).processDefinitionName;
        taskBean.processInstanceId = list.get(position).processInstanceId;
        taskBean.source = list.get(position).source;
        taskBean.taskDefinitionKey = list.get(position).taskDefinitionKey;
        taskBean.taskId = list.get(position).taskId;
        taskBean.taskName = list.get(position).taskName;
        taskBean.tzurl = list.get(position).tzurl;
        return taskBean;
    }

    //头像拼接
    private void setHeadImage(GroupHeadImageView groupHeadImageView, String fileUrl) {
        // Splits a comma-separated path list, e.g. "a.jpg,b.jpg" into two images. A null path
        // becomes the single entry ".", so the view always gets a non-empty list.
        List<String> images = new ArrayList<>();
        if (fileUrl != null) {
            images = Arrays.asList(fileUrl.split(","));
        } else {
            images.add(".");
        }
        groupHeadImageView.setImages(images);
    }


}
