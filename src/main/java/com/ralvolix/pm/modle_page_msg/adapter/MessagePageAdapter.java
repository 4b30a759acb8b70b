/*
 * Turns a shared list of Message rows into a mixed RecyclerView for the message page, with three
 * header tiles (to-do, reminders, groups), to-do task cards, and one-to-one and group chat rows.
 * getItemViewType sorts each row by headType, then isDaiBan, then type; onCreateViewHolder
 * inflates the matching layout; onBindViewHolder hands the row to a per-kind binder. Chat rows
 * fill in avatars, attendance status and group details later, from cached preferences, presenter
 * database lookups and network requests whose callbacks call notifyItemChanged on the same
 * position. Long presses open dialogs that delete or pin a row through the presenters or the
 * Message DAO and then post a Notify event on EventBus. Taps open activities or go to the OnClick
 * and OnYesOrNoClick listeners, which must be set before a to-do card is tapped.
 */
package com.ralvolix.pm.modle_page_msg.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.DaiBanBean;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.QunZuActivity;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.bean.QunXiangQing;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListDaoManager;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListPresenter;
import com.ralvolix.pm.modle_chat.presenter.groupdetail.GroupDetailPresenter;
import com.ralvolix.pm.modle_chat.presenter.groupdetail.GroupDetailView;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListPresenter;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.modle_maillist.presenter.MailItemStatusPresenter;
import com.ralvolix.pm.modle_page_msg.activity.MessageMyRemindActivityNew;
import com.ralvolix.pm.modle_page_msg.activity.MessageMyTodoActivity;
import com.ralvolix.pm.modle_page_msg.holder.MessageMyTodoHolder;
import com.ralvolix.pm.modle_page_msg.holder.MessagePageGroupItemHolder;
import com.ralvolix.pm.modle_page_msg.holder.MessageWaitToDoViewHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.DateUtils;
import com.ralvolix.pm.utils.FileUtil;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.ralvolix.pm.view.GroupHeadImageView;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
 * 消息界面的适配器
 */

public class MessagePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupDetailView {

    /**
     * The backing list that every position indexes into. Network callbacks read it again later, so
     * they recheck its size before they touch a position.
     */
    public List<Message> list;
    public Context mContext;
    /**
     * When true, to-do cards are built with the three-argument item adapter and show a finished or
     * in-progress stamp taken from Message.finished.
     */
    public boolean isFaQi;
    public String TAG = "MessagePageAdapter";
    /**
     * Called on to-do card taps and on taps in the nested task list. It is set through setOnclick
     * and is called directly, so it must be assigned before such a row can be tapped.
     */
    public OnClick onClick;
    private MailItemStatusPresenter mailItemStatusPresenter;
    public OnYesOrNoClick onYesOrNoClick;
    /**
     * Built in the constructor with this adapter as its view, so group details fetched from the
     * network come back through onGroupInfoDetail.
     */
    private GroupDetailPresenter groupDetailPresenter;
    private GroupListPresenter groupListPresenter;
    private ChatWindowListPresenter chatWindowListPresenter;

    /**
     * View-type codes. They are keys for layout choice, not list positions. getItemViewType
     * returns -1 for rows it cannot classify, and onCreateViewHolder sends -1 to the chat layout.
     */
    private static final int VIEW_TYPE_CHAT = 0;
    private static final int VIEW_TYPE_CHAT_GOURP = 2;
    private static final int VIEW_TYPE_DAIBAN = 1;
    private static final int VIEW_TYPE_WAITTODO = 3;
    private static final int VIEW_TYPE_NOTIFY = 4;
    private static final int VIEW_TYPE_GROUP = 5;

    /**
     * 构造方法，传入聊天信息列表
     *
     * @param list 消息列表
     */
    public MessagePageAdapter(List<Message> list, MailItemStatusPresenter mailItemStatusPresenter
            , GroupListPresenter groupListPresenter, ChatWindowListPresenter chatWindowListPresenter, Context context) {
        this.mContext = context;
        this.list = list;
        this.mailItemStatusPresenter = mailItemStatusPresenter;
        groupDetailPresenter = new GroupDetailPresenter(this);
        this.groupListPresenter = groupListPresenter;
        this.chatWindowListPresenter = chatWindowListPresenter;
    }

    /**
     * The count follows the live list, so callers must notify the adapter after they change the
     * list.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Uses the peer or group id as the item id when toUserId is a decimal number, for example
     * "1024" gives 1024.
     */
    @Override
    public long getItemId(int position) {

        // A null or non-numeric toUserId, such as a header row with no peer, throws here. The
        // method then falls back to the position as the id.
        try {
            return Long.parseLong(list.get(position).toUserId);
        } catch (Exception e) {

        }
        return position;

    }

    /**
     * Header rows win first: headType 1 is the to-do tile, 2 the reminder tile and 3 the group
     * tile. After that, isDaiBan "1" means a to-do card, and only then does the chat type decide.
     */
    @Override
    public int getItemViewType(int position) {
        try {

            // Guards against a stale position, for example while the list shrinks between a notify
            // and a rebind.
            if (list.size() > position) {
                if (list.get(position) != null) {
                    if (list.get(position).headType != null && list.get(position).headType == 1) {
                        KLog.i(TAG, position);
                        return VIEW_TYPE_WAITTODO;

                    } else if (list.get(position).headType != null && list.get(position).headType == 2) {
                        return VIEW_TYPE_NOTIFY;
                    } else if (list.get(position).headType != null && list.get(position).headType == 3) {
                        return VIEW_TYPE_GROUP;
                    } else {
                        //区分代办和消息列表

                        boolean isSingleChat = list.get(position) != null && list.get(position).type != null && (list.get(position).type.equals("3") || list.get(position).type.equals("6"));   //是否是单聊
                        boolean isGroupChat = list.get(position) != null && list.get(position).type != null && (list.get(position).type.equals("4") || list.get(position).type.equals("7"));//是否是群聊
                        // isDaiBan is checked before the chat type. A row with isDaiBan "1" and
                        // type "3" becomes VIEW_TYPE_DAIBAN (1), not VIEW_TYPE_CHAT.
                        if (list.get(position).isDaiBan != null && list.get(position).isDaiBan.equals("1")) {    //代办
                            return VIEW_TYPE_DAIBAN;
                        } else {
                            if (isSingleChat) {  //单聊
                                return VIEW_TYPE_CHAT;
                            } else if (!isSingleChat && isGroupChat) {  //群聊
                                return VIEW_TYPE_CHAT_GOURP;
                            }
                        }

                    }
                }


            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
        // Reached for an out-of-range position, a null row, a thrown exception, or a non-to-do row
        // whose type is not one of "3", "4", "6" or "7", for example type "5".
        return -1;
    }

    /**
     * Routes by calling getItemViewType again and, for non-header rows, checks isDaiBan again. Any
     * exception raised while binding (bad cast, number parse, null field) is caught and logged
     * here, so the row stays partly bound instead of crashing the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        try {
            // Header tiles share one holder class and differ only in the viewType passed to
            // onTitleDeal.
            if (getItemViewType(position) == VIEW_TYPE_WAITTODO) {
                onTitleDeal(holder, position, VIEW_TYPE_WAITTODO);
            } else if (getItemViewType(position) == VIEW_TYPE_NOTIFY) {
                onTitleDeal(holder, position, VIEW_TYPE_NOTIFY);
            } else if (getItemViewType(position) == VIEW_TYPE_GROUP) {
                onTitleDeal(holder, position, VIEW_TYPE_GROUP);
            } else {
                // Rows classified as -1 still reach onChatViewHolder and are drawn through its
                // "other type" branch.
                if (list.get(position) != null) {
                    if (list.get(position).isDaiBan != null && list.get(position).isDaiBan.equals("1")) {
                        onDaiBanViewHolder(holder, position);
                    } else {
                        onChatViewHolder(holder, position);
                    }
                }
            }

        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
    }

    /**
     * parms1 carries the header's count as a string. The cast requires the holder that
     * onCreateViewHolder creates for the three header types.
     */
    private void onTitleDeal(RecyclerView.ViewHolder holder, int position, int viewType) {

        MessageWaitToDoViewHolder itemHolder = (MessageWaitToDoViewHolder) holder;
        Message messageInfo = list.get(position);
        if (viewType == VIEW_TYPE_WAITTODO) {   //待办处理
            itemHolder.getIv_todo().setImageResource(R.mipmap.home_waittodo);
            itemHolder.getTv_title().setText("待办");
            itemHolder.getTv_db().setVisibility(View.VISIBLE);
            itemHolder.getTv_yb().setVisibility(View.VISIBLE);
            itemHolder.getTv_yf().setVisibility(View.VISIBLE);
            // Non-numeric or null parms1 leaves num at 0, so the tile shows the empty text. For
            // example "5" shows the badge and "您收到5条待办", while "abc" shows "暂无待办事项".
            int num = 0;
            try {
                num = Integer.parseInt(messageInfo.parms1);
            } catch (Exception e) {
            }
            // The badge view tv_title_num is shown only for a positive count. The count text
            // itself is the raw parms1 string, not num.
            if (num > 0) {
                itemHolder.getTv_title_num().setVisibility(View.VISIBLE);
                itemHolder.getTv_db().setTextColor(mContext.getResources().getColor(R.color.light_blue));
                itemHolder.getTv_db().setText("您收到" + messageInfo.parms1 + "条待办");
            } else {
                itemHolder.getTv_title_num().setVisibility(View.GONE);
                itemHolder.getTv_db().setText("暂无待办事项");
                itemHolder.getTv_db().setTextColor(mContext.getResources().getColor(R.color.font_grey));
            }
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MessageMyTodoActivity.class);
                    mContext.startActivity(intent);
                }
            });

        } else if (viewType == VIEW_TYPE_NOTIFY) {   //待提醒处理
            // The reminder tile hides the tv_yb and tv_yf lines that the to-do tile shows, and it
            // keeps tv_db's text color as the layout or an earlier bind left it.
            itemHolder.getIv_todo().setImageResource(R.mipmap.home_message);
            itemHolder.getTv_title().setText("提醒");
            itemHolder.getTv_db().setVisibility(View.VISIBLE);
            itemHolder.getTv_yb().setVisibility(View.GONE);
            itemHolder.getTv_yf().setVisibility(View.GONE);
            int num = 0;
            try {
                num = Integer.parseInt(messageInfo.parms1);
            } catch (Exception e) {
            }
            Log.e("TTT", "开始判断" + num);

            if (num > 0) {
                Log.e("TTT", "设置了文字a" + messageInfo.parms1);
                itemHolder.getTv_title_num().setVisibility(View.VISIBLE);
                itemHolder.getTv_db().setText("您收到" + messageInfo.parms1 + "条提醒");
            } else {
                Log.e("TTT", "设置了文字" + messageInfo.parms1);
                itemHolder.getTv_title_num().setVisibility(View.GONE);
                itemHolder.getTv_db().setText("暂无提醒");
            }
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MessageMyRemindActivityNew.class);
                    mContext.startActivity(intent);
                }
            });
        } else if (viewType == VIEW_TYPE_GROUP) {
            itemHolder.getIv_todo().setImageResource(R.mipmap.home_group);
            itemHolder.getTv_title().setText("群组");
            itemHolder.getTv_db().setVisibility(View.VISIBLE);
            // parms1 is compared as the exact string "0", so any other string, including "00", is
            // shown as a group count. A null parms1 throws and is caught in onBindViewHolder.
            if (messageInfo.parms1.equals("0")) {
                itemHolder.getTv_db().setText("您暂无群组");
            } else {
                itemHolder.getTv_db().setText("您有" + messageInfo.parms1 + "个群组");
            }
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, QunZuActivity.class);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * 处理聊天布局
     *
     * @param holder
     * @param position
     */

    private void onChatViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A row whose holder is not a chat holder, which can happen if the row's kind changed
        // after the holder was created, gets a toast and is left unbound.
        if (!(holder instanceof MessagePageGroupItemHolder)) {
            Utils.showShort(mContext, "位置继承出错");
            return;
        }
        // The holder is final because the async database callbacks below write into it after this
        // method returns.
        final MessagePageGroupItemHolder myHolder = (MessagePageGroupItemHolder) holder;
        myHolder.tv_name.setText(list.get(position).toUserName);

        String toUserId = list.get(position).toUserId;


        String type = list.get(position).type;
        String toUserName = list.get(position).toUserName;
        if (toUserName == null) {
            toUserName = " ";
        }
        // The text avatar is the last two characters of the name. For example "张三丰" gives "三丰",
        // "李四" stays "李四", and a null name becomes a single space.
        String icon = "";
        if (toUserName.length() > 2) {
            icon = toUserName.substring((toUserName.length() - 2), toUserName.length());
        } else {
            icon = toUserName;
        }

        String fromname = "";//消息来源

        //左侧头像显示及文字显示
        if (type != null && (type.equals("3") || type.equals("6"))) {   //单聊
            myHolder.iv_headlist.setVisibility(View.GONE);
            myHolder.tv_num.setVisibility(View.GONE);
            // A one-to-one row whose sender and receiver are the same user is drawn as the file
            // transfer helper, with a fixed bundled image. A null fromUserId throws and the bind
            // is abandoned.
            if (list.get(position).fromUserId.equals(list.get(position).toUserId)) {  //文件传输助手
                myHolder.iv_alert.setVisibility(View.VISIBLE);
                myHolder.tv_icon.setText(icon);
                Glide.with(mContext).load(R.mipmap.wjxzs).override(80, 80)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).into(myHolder.iv_alert);

            } else {
                // Avatar URLs are cached in preferences under "url" plus the peer id. getUserImage
                // writes that key, so a later rebind takes this branch.
                String url = Utils.getMsg(mContext, "url" + toUserId);
                if (Utils.haveValue(url)) {
                    myHolder.iv_alert.setVisibility(View.VISIBLE);
                    myHolder.tv_icon.setText(icon);
                    Glide.with(mContext).load(url).override(80, 80)
                            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(myHolder.iv_alert);
                } else {
                    myHolder.tv_icon.setBackgroundResource(R.drawable.shap_blue);
                    myHolder.tv_icon.setText(icon);
                    myHolder.tv_icon.setVisibility(View.VISIBLE);
                    myHolder.iv_alert.setVisibility(View.GONE);
                    //获取新的头像地址
                    try {
                        // Only numeric peer ids can be fetched. On success getUserImage caches the
                        // URL and calls notifyItemChanged for this position, which rebinds the row
                        // into the image branch above.
                        getUserImage(Integer.parseInt(toUserId), position);
                    } catch (Exception e) {
                        KLog.e(TAG, toUserId);
                    }
                }
            }
            if (list.get(position).fromUserId.equals(list.get(position).toUserId)) {  //文件传输助手
                myHolder.tv_ryzt.setVisibility(View.GONE);
            } else {
                try {
                    // The attendance status comes from the mail-list database through the
                    // presenter. The row's tag is then colored red for text containing "迟到", grey
                    // for "出勤" or "正常", and blue for anything else.
                    mailItemStatusPresenter.getWorkStatusFromDb(Long.parseLong(toUserId), new MailListDaoManager.OnMailListItem() {
                        @Override
                        public void onMailItemResult(MailItem mailItem) {
                            String ryzt = "";
                            if (mailItem != null) {
                                ryzt = mailItem.ryzt;
                            }
                            // A missing MailItem or an empty ryzt hides the tag, so no stale
                            // status from a recycled row stays visible.
                            if (!TextUtils.isEmpty(ryzt)) {
                                myHolder.tv_ryzt.setVisibility(View.VISIBLE);
                                if (ryzt.contains("迟到")) {
                                    //迟到
                                    myHolder.tv_ryzt.setTextColor(mContext.getResources().getColor(R.color.font_buttom_on_red));
                                    myHolder.tv_ryzt.setBackgroundResource(R.drawable.btn_bg_red_zt);
                                } else if (ryzt.contains("出勤") || ryzt.contains("正常")) {
                                    //出勤
                                    myHolder.tv_ryzt.setTextColor(mContext.getResources().getColor(R.color.font_grey_zt));
                                    myHolder.tv_ryzt.setBackgroundResource(R.drawable.btn_bg_grey_zt);
                                } else {
                                    //其他
                                    myHolder.tv_ryzt.setTextColor(mContext.getResources().getColor(R.color.font_buttom_on));
                                    myHolder.tv_ryzt.setBackgroundResource(R.drawable.btn_bg_blue_zt);
                                }
                                myHolder.tv_ryzt.setText(ryzt);
                            } else {
                                myHolder.tv_ryzt.setVisibility(View.GONE);
                            }
                        }
                    });

                } catch (Exception e) {
                    KLog.e(TAG, e.getMessage());
                }
            }

        } else if (type != null && (type.equals("4") || type.equals("7"))) {  //群组

            myHolder.iv_headlist.setVisibility(View.VISIBLE);
            myHolder.tv_num.setVisibility(View.VISIBLE);
            // In group rows the last message is prefixed with its sender. The sender is shown as
            // "我" when the name equals the logged-in name saved under "name". A null fromUserName
            // throws and ends the bind.
            fromname = list.get(position).fromUserName;
            if (fromname.equals(Utils.getMsg(mContext, "name"))) {
                fromname = "我";
            }
            final String icon2 = icon;
            // Group details come from the local database first. When none are stored, they are
            // fetched over the network with this position, and onGroupInfoDetail later refreshes
            // the row so this lookup runs again.
            groupDetailPresenter.getGroupInfoFromDb(list.get(position).toUserId, new QunZuItemInfoDaoManager.OnGroupItemResultListener() {
                @Override
                public void onGroupItemResult(QunZuItemInfoBean bean) {
                    if (bean != null) {
                        String filepath = bean.filepath;
                        String qzlx = bean.qzlx;
                        Integer qzrs = bean.qzrs;
                        String sfpb = bean.sfpb;
                        // sfpb "1" puts the chat_pingbi icon to the right of the time, and any
                        // other non-null value clears it. A null sfpb leaves whatever drawable the
                        // recycled view already had.
                        if (sfpb != null) {
                            if (sfpb.equals("1")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.chat_pingbi, null);
                                    myHolder.tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                } else {
                                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.chat_pingbi);
                                    myHolder.tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                }
                                myHolder.tv_time.setCompoundDrawablePadding(5);
                            } else {
                                myHolder.tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                myHolder.tv_time.setCompoundDrawablePadding(0);
                            }

                        }
                        myHolder.tv_icon.setBackgroundResource(R.color.white);
                        myHolder.tv_icon.setText("");
                        // filepath may hold several comma-separated image paths, which
                        // setHeadImage splits into the group's composite avatar.
                        setHeadImage(myHolder.iv_headlist, filepath);

                        myHolder.tv_icon.setText(icon2);
                        myHolder.tv_num.setTextColor(mContext.getResources().getColor(R.color.font_buttom_on));
                        myHolder.tv_num.setBackgroundResource(R.drawable.btn_bg_blue_zt);
                        // qzrs is the member count, shown as for example "12人", and the status tag
                        // is reused to show the group type name from the presenter.
                        myHolder.tv_num.setText(qzrs + "人");

                        myHolder.tv_ryzt.setTextColor(mContext.getResources().getColor(R.color.font_buttom_on));
                        myHolder.tv_ryzt.setBackgroundResource(R.drawable.btn_bg_blue_zt);
                        myHolder.tv_ryzt.setText(groupListPresenter.getGroupTypeName(qzlx));

                    } else {

                        try {
                            groupDetailPresenter.getGroupDetailInfoFromNet(Long.parseLong(list.get(position).toUserId), position);
                        } catch (Exception e) {
                            KLog.e(TAG, e.getMessage());
                        }
                    }
                }
            });
            myHolder.iv_alert.setVisibility(View.GONE);
            myHolder.tv_num.setVisibility(View.VISIBLE);

        } else {   //其它类型
            fromname = "";
        }


        // Only group rows get a sender prefix. For example "王五" becomes "王五:", and one-to-one rows
        // keep an empty prefix.
        if (!TextUtils.isEmpty(fromname)) {
            fromname = fromname + ":";
        }


        //右侧显示文字显示
        String content = "";
        /*草稿判断*/
        Message message = list.get(position);
        String draft = message.draft;

        // A saved draft takes priority over recall status and content. setWithHead(true) lets the
        // message view draw the "[草稿]" prefix its own way.
        if (Utils.haveValue(draft)) {
            content = "[草稿]" + draft;
            myHolder.tv_msg.setWithHead(true);
            myHolder.tv_msg.setText(content);

        } else {
            myHolder.tv_msg.setWithHead(false);
            // Status 2 is drawn as a recalled message. viewType 999 shows the stored content as
            // is; otherwise respType 1 means the current user recalled it.
            if (list.get(position).status == 2) {
                // For a recall, one-to-one rows name the peer (toUserName) while group rows name
                // the sender (fromUserName).
                if (message != null && message.viewType == 999) {
                    myHolder.tv_msg.setText(message.content);
                } else if (message != null && (message.type.equals("3") || message.type.equals("6"))) {
                    if (message.respType == 1) {
                        myHolder.tv_msg.setText("你撤回了一条消息");
                    } else {
                        myHolder.tv_msg.setText("\"" + message.toUserName + "\"撤回了一条消息");
                    }

                } else if (message != null && (message.type.equals("4") || message.type.equals("7"))) {
                    if (message.respType == 1) {
                        myHolder.tv_msg.setText("你撤回了一条消息");
                    } else {
                        myHolder.tv_msg.setText("\"" + message.fromUserName + "\"撤回了一条消息");
                    }
                } else {
                    myHolder.tv_msg.setText("");
                }
            } else {
                //消息状态是正常的
                if (!Utils.haveValue(list.get(position).content)) {
                    // With no text content, the summary is built from the attachment's file name.
                    if (Utils.haveValue(list.get(position).fileName)) {
                        //没有文本内容
                        String fileName = list.get(position).fileName;
                        // The extension is taken from the last dot and lowercased. For example
                        // "Rec.MP3" gives ".mp3".
                        String type2 = "";
                        int index = 0;
                        // The index must be greater than 0, so a name that only starts with a dot,
                        // such as ".log", gets no extension.
                        if (fileName != null && ((index = fileName.lastIndexOf(".")) > 0)) {
                            type2 = (fileName).substring(index, (fileName).length()).toLowerCase();
                        }
                        // Type 1 from FileUtil is shown as an image. An mp3 with a non-zero
                        // speechTime is shown as voice. Everything else, including an mp3 with
                        // speechTime 0, is shown as a file with its name.
                        int dealFileTyppe = FileUtil.getDealFileTyppe(type2);
                        if (dealFileTyppe == 1) {
                            myHolder.tv_msg.setText(fromname + "[图片]");
                        } else if (type2.contains(".mp3") && list.get(position).speechTime != 0) {
                            myHolder.tv_msg.setText(fromname + "[语音]");
                        } else {
                            myHolder.tv_msg.setText(fromname + "[文件] " + list.get(position).fileName);
                        }
                    }
                } else {
                    myHolder.tv_msg.setText(fromname + list.get(position).content);
                }
            }
        }

        // time must be a numeric epoch string. A non-numeric value throws and leaves the rest of
        // the row, including the click listeners below, unbound.
        myHolder.tv_time.setText(DateUtils.stampToChatTime(Long.valueOf(list.get(position).time)));

        if (type != null && type.equals("3") || (type != null && type.equals("6"))) {
            // The unread badge shows notReadNum only when it is positive, whatever the chat type,
            // and it is hidden otherwise so a recycled badge is cleared.
            if (list.get(position).notReadNum > 0) {
                myHolder.tv_weidu.setVisibility(View.VISIBLE);
                myHolder.tv_weidu.setText("" + list.get(position).notReadNum);
            } else {
                myHolder.tv_weidu.setVisibility(View.GONE);
            }

        } else {
            if (list.get(position).notReadNum > 0) {
                myHolder.tv_weidu.setVisibility(View.VISIBLE);
                myHolder.tv_weidu.setText("" + list.get(position).notReadNum);
            } else {
                myHolder.tv_weidu.setVisibility(View.GONE);
            }
        }


        // topTag 1 marks a pinned conversation. Only the pin icon changes between the two states,
        // since background and divider are set the same way.
        if (list.get(position).topTag == 1) {
            myHolder.ll_main.setBackground(mContext.getResources().getDrawable(R.drawable.rect_angle_click));
            myHolder.v.setVisibility(View.VISIBLE);
            myHolder.iv_zhiding.setVisibility(View.VISIBLE);
        } else {
            myHolder.ll_main.setBackground(mContext.getResources().getDrawable(R.drawable.rect_angle_click));
            myHolder.v.setVisibility(View.VISIBLE);
            myHolder.iv_zhiding.setVisibility(View.GONE);
        }
        // Listeners are attached on every bind because recycled holders would otherwise still open
        // the previous row's conversation.
        itemClickListener(myHolder, list.get(position));
    }

    @Override
    public void onGroupInfoDetail(QunXiangQing qunxiangqing, int... pos) {
        // Only pos[0] is used. The row is refreshed only when the list still has that index and
        // the first entry of the returned data has a non-empty filepath.
        if (pos != null && pos.length > 0) {
            //刷新数据
            if (list.size() > pos[0]) {
                if (qunxiangqing != null && qunxiangqing.data != null && !qunxiangqing.data.isEmpty()) {
                    QunXiangQing.DataBean dataBean = qunxiangqing.data.get(0);
                    if (dataBean != null && !TextUtils.isEmpty(dataBean.filepath)) {
                        // Rebinding this row sends onChatViewHolder back to getGroupInfoFromDb,
                        // which can now return the stored group.
                        notifyItemChanged(pos[0]);
                    }
                }
            }
        }
    }

    /**
     * Binds a to-do card: a header with time and pin state, a nested one-item list showing the
     * task, optional approve and reject buttons, and a summary line taken from the description.
     */
    private void onDaiBanViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MessageMyTodoHolder myHolder = (MessageMyTodoHolder) holder;
        // getTask copies the task fields from this Message row into a fresh TaskBean for the
        // nested adapter.
        final DaiBanBean.TaskBean taskBean = getTask(position);
        MessageMyTodoItemAdapter itemAdapter;
        // Only in the isFaQi mode does the card show a finished (spwc) or in-progress (spz) stamp.
        if (isFaQi) {
            itemAdapter = new MessageMyTodoItemAdapter(taskBean, mContext, isFaQi);
            if (list.get(position).finished) {
                myHolder.iv_sp.setImageResource(R.mipmap.spwc);
            } else {
                myHolder.iv_sp.setImageResource(R.mipmap.spz);
            }
        } else {
            itemAdapter = new MessageMyTodoItemAdapter(taskBean, mContext);
        }

        myHolder.tv_time.setText(DateUtils.stampToChatTime(Long.valueOf(list.get(position).time)));
        myHolder.tv_icon.setText("待办");

        // A new layout manager and item adapter are attached on every bind, so the nested list
        // always shows the current row's task.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        myHolder.rv_content.setLayoutManager(manager);
        myHolder.rv_content.setAdapter(itemAdapter);

        //置顶不同
        if (list.get(position).topTag == 1) {
            myHolder.rl_click.setBackground(mContext.getResources().getDrawable(R.drawable.rect_angle_click));
            myHolder.v_line.setVisibility(View.VISIBLE);
            myHolder.iv_zhiding.setVisibility(View.VISIBLE);
        } else {
            myHolder.rl_click.setBackground(mContext.getResources().getDrawable(R.drawable.rect_angle_click));
            myHolder.v_line.setVisibility(View.VISIBLE);
            myHolder.iv_zhiding.setVisibility(View.GONE);
        }

        //长按事件
        myHolder.rl_click.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDaiBanListDialog(list.get(position));
                return true;
            }
        });
        myHolder.rl_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.click(list.get(position));
            }
        });
        // Touches on the nested list are forwarded to the card container, so pressing on the task
        // content acts like pressing the card itself.
        myHolder.rv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return myHolder.rl_click.onTouchEvent(event);
            }
        });
        // The nested item returns a TaskBean. It is copied back into a new Message with the same
        // fields that getTask reads, so onClick always receives a Message.
        itemAdapter.setOnclick(new MessageMyTodoItemAdapter.OnClick() {
            @Override
            public void click(DaiBanBean.TaskBean mydata) {
                Message dataInfoBean = new Message();
                dataInfoBean.sfsp = mydata.sfsp;
                dataInfoBean.sfywlc = mydata.sfywlc;
                dataInfoBean.assignee = mydata.assignee;
                dataInfoBean.businessKey = mydata.businessKey;
                dataInfoBean.channgel = mydata.channgel;
                dataInfoBean.createTime = mydata.createTime;
                dataInfoBean.description = mydata.description;
                dataInfoBean.durationTime = mydata.durationTime;
                dataInfoBean.formKey = mydata.formKey;
                dataInfoBean.fromkey = mydata.fromkey;
                dataInfoBean.processDefinitionName = mydata.processDefinitionName;
                dataInfoBean.processInstanceId = mydata.processInstanceId;
                dataInfoBean.source = mydata.source;
                dataInfoBean.taskDefinitionKey = mydata.taskDefinitionKey;
                dataInfoBean.taskId = mydata.taskId;
                dataInfoBean.taskName = mydata.taskName;
                dataInfoBean.tzurl = mydata.tzurl;
                onClick.click(dataInfoBean);
            }
        });

        //sfsp 为0时显示同意/驳回按钮
        if (list.get(position).sfsp != null && list.get(position).sfsp.equals("0")) {
            // The approve and reject buttons are shown only when sfsp is "0".
            myHolder.ll_yes_no.setVisibility(View.VISIBLE);
        } else {
            myHolder.ll_yes_no.setVisibility(View.GONE);
        }
        // The summary line is the first part of the description. The first "(...)" group is
        // removed, then the rest is split on "^" if present, otherwise on the full-width comma.
        String datasDescription = list.get(position).description;
        if (Utils.haveValue(datasDescription)) {
            // For example "采购(加急)，单号123" becomes "采购，单号123", splits into ["采购","单号123"], and shows
            // "采购". The ")" must come after "(" before anything is removed.
            if (datasDescription.indexOf("(") != -1 && datasDescription.indexOf(")") > datasDescription.indexOf("(")) {
                datasDescription = datasDescription.substring(0, datasDescription.indexOf("(")).concat(datasDescription.substring(datasDescription.indexOf(")") + 1, datasDescription.length()));
            }
            String[] split;
            if (datasDescription.contains("^")) {
                split = datasDescription.split("\\^");
            } else {
                split = datasDescription.split("，");

            }
            KLog.d(TAG, split.length);
            // A description that does not split falls back to showing the business key as the
            // order number.
            if (split.length == 1) {
                myHolder.tv_danhao.setText("单号：" + list.get(position).businessKey);
            } else {
                myHolder.tv_danhao.setText(split[0]);
            }
        } else {
            myHolder.tv_danhao.setText("单号：" + list.get(position).businessKey);
        }
        myHolder.rl_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.click(list.get(position));
            }
        });
        // Approve passes response code "1" together with the row and its position to
        // onYesOrNoClick.
        myHolder.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYesOrNoClick.click(list.get(position), "1", position);
            }
        });
        // Reject passes response code "3" to the same listener.
        myHolder.tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYesOrNoClick.click(list.get(position), "3", position);
            }
        });

    }

    /**
     * 绑定点击事件
     */
    private void itemClickListener(MessagePageGroupItemHolder messageHolder, final Message msgInfo) {
        //重设点击事件
        messageHolder.itemView.setOnClickListener(new View.OnClickListener() {
            // Opens the conversation. type and toUser are passed through, and group types send
            // groupName instead of toUserName as the display name.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                // Only types "3", "4", "6" and "7" add extras. Any other type starts ChatActivity
                // with none.
                if (msgInfo.type != null && msgInfo.type.equals("3")) {     //单聊，文件传输助手
                    intent.putExtra("type", "3");
                    intent.putExtra("toUser", msgInfo.toUserId);
                    intent.putExtra("toUserName", msgInfo.toUserName);
                } else if (msgInfo.type != null && msgInfo.type.equals("4")) { //群聊
                    intent.putExtra("type", "4");
                    intent.putExtra("toUser", msgInfo.toUserId);
                    intent.putExtra("toUserName", msgInfo.groupName);
                } else if (msgInfo.type != null && msgInfo.type.equals("6")) {   //经办件单聊，文件传输助手
                    intent.putExtra("type", "6");
                    intent.putExtra("toUser", msgInfo.toUserId);
                    intent.putExtra("toUserName", msgInfo.toUserName);
                } else if (msgInfo.type != null && msgInfo.type.equals("7")) { //经办件群聊
                    intent.putExtra("type", "7");
                    intent.putExtra("toUser", msgInfo.toUserId);
                    intent.putExtra("toUserName", msgInfo.groupName);
                }
                mContext.startActivity(intent);
            }
        });
        messageHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showListDialog(msgInfo);
                return true;
            }
        });
    }

    /**
     * The dialog offers delete plus a pin toggle. A row with topTag 0 is offered "置顶" and would be
     * set to 1; any other topTag is offered "取消置顶" and would be set to 0.
     */
    private void showListDialog(final Message msgInfo) {
        String topLabel = "置顶";
        int state = 0;

        if (msgInfo.topTag == 0) {
            topLabel = "置顶";
            state = 1;
        } else {
            topLabel = "取消置顶";
            state = 0;
        }
        // The presenter identifies the window by chatType: "1" for one-to-one types "3" and "6",
        // "2" for group types "4" and "7", and an empty string otherwise.
        String chatType = "";
        if (msgInfo.type != null && (msgInfo.type.equals("3") || msgInfo.type.equals("6"))) {  //单聊
            chatType = "1";               //好友
        } else if (msgInfo.type != null && (msgInfo.type.equals("4") || msgInfo.type.equals("7"))) {  //群聊
            chatType = "2";               //群组
        }
        // The order of this array fixes the meaning of which: 0 is delete and 1 is the pin toggle.
        String[] items_list = new String[]{"删除", topLabel};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
        final String finalChatType = chatType;
        final int finalState = state;
        listDialog.setItems(items_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Event ChatMsg8 is posted after either choice so listeners can update the row;
                // operation 1 means deleted and 0 means the pin state changed.
                Notify.Message message = new Notify.Message(Notify.ChatMsg8);
                message.message = msgInfo;
                // which 下标从0开始
                if (which == 0) {
                    //删除事件
                    //先从数据库获取图片地址
                    try {
                        // Before deleting, the stored chat window is read so a NOTREADNUMMINUS
                        // event can carry its content. A non-numeric toUserId skips that event,
                        // but the delete below still runs.
                        chatWindowListPresenter.getChatWindowFromDb(Long.parseLong(msgInfo.toUserId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                            @Override
                            public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                                if (chatWindowItem != null) {
                                    EventBus.getDefault().post(new Notify.Message(Notify.NOTREADNUMMINUS, chatWindowItem.getContent().content));
                                }
                            }
                        });
                    } catch (Exception e) {
                        KLog.e(TAG, e.getMessage());
                    }
                    // The delete request uses the logged-in user id saved under "userid" as the
                    // owner of the window.
                    chatWindowListPresenter.deleteChatWindow(Utils.getMsg(mContext, "userid"), msgInfo.toUserId, finalChatType);
                    message.operation = 1;
                } else if (which == 1) {
                    //置顶
                    chatWindowListPresenter.setWindowTopState(msgInfo.toUserId, finalChatType, finalState, null);
                    message.operation = 0;
                    // The pinned state is written into msgInfo itself, so the posted event carries
                    // the row with its new topTag.
                    message.message.topTag = finalState;
                } else if (which == 2) {
                    //清空聊天记录
                    Utils.showShort(mContext, "开发中");
                }
                // Posted on every selection, after the presenter calls have been started.
                EventBus.getDefault().post(message);
            }
        });
        listDialog.show();
    }


    /**
     * To-do cards only offer the pin toggle. The new topTag is set on the Message and stored
     * through the Message DAO instead of a presenter.
     */
    private void showDaiBanListDialog(final Message message) {

        String topLabel = "置顶";
        final int state;
        // Same toggle rule as the chat dialog: topTag 0 becomes 1, and any other value becomes 0.
        if (message.topTag == 0) {
            state = 1;
            topLabel = "置顶";
        } else {
            state = 0;
            topLabel = "取消置顶";
        }
        String[] items_list = new String[]{topLabel};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
        listDialog.setItems(items_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    //置顶
                    message.topTag = state;
                    // insertOrReplaceInTx runs on the shared thread pool, so the main thread does
                    // not block on the database write.
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            GreenDaoHelper.getDaoSession().getMessageDao().insertOrReplaceInTx(message);
                        }
                    });
                    // The event is posted right away without waiting for the write, and operation
                    // 0 reports a pin-state change.
                    Notify.Message message1 = new Notify.Message(Notify.ChatMsg8);
                    message1.message = message;
                    message1.operation = 0;
                    EventBus.getDefault().post(message1);
                }
            }
        });
        listDialog.show();
    }

    /**
     * Inflates one of three layouts for the view type chosen by getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The three header types share one tile layout and holder. onTitleDeal then fills it for
        // the given type.
        if (viewType == VIEW_TYPE_WAITTODO || viewType == VIEW_TYPE_NOTIFY || viewType == VIEW_TYPE_GROUP) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.fragment_homepage_titleitem, null, false);
            return new MessageWaitToDoViewHolder(inflate);
        } else if (viewType == VIEW_TYPE_CHAT) {   //聊天
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_page_message_group_info, null, false);
            return new MessagePageGroupItemHolder(inflate);
        } else if (viewType == VIEW_TYPE_DAIBAN) {   //代办
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_message_my_daiban_out, null, false);
            return new MessageMyTodoHolder(inflate);
        } else {   //聊天
            // VIEW_TYPE_CHAT_GOURP and the unclassified -1 both land here and get the same chat
            // layout as one-to-one rows.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_page_message_group_info, null, false);
            return new MessagePageGroupItemHolder(inflate);
        }

    }

    /**
     * 获取用户头像
     */
    public void getUserImage(final int userid, final int position) {
        // The request body is built from the logged-in user's profile, stored as JSON under
        // "UserXx", plus the target userId.
        Map<String, Object> map = new HashMap<>();
        // If the profile is missing or lacks a key, the JSONException is printed, and the request
        // is still sent with whatever entries were added before the failure.
        try {
            JSONObject userInfo = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            map.put("ffbm", "11");
            map.put("zxbm", userInfo.get("zxjgbm").toString());
            map.put("jgbm", userInfo.get("jgbm").toString());
            map.put("ywfl", "09");
            map.put("ywlb", "11");
            map.put("easywfl", "01");
            map.put("easywlb", "0301");
            map.put("khbh", userInfo.get("grbh").toString());
            map.put("ywlsh", userInfo.get("grbh").toString());
            map.put("zhbh", "");
            map.put("blqd", "app_02");
            map.put("materialcode", "01");
            map.put("pxfs", "asc");
            map.put("wjpt", "0");
            map.put("imagesize", "100,100");
            map.put("watermark", "");
            map.put("userId", userid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The map is serialized as the JSON body of the POST.
        JSONObject json = new JSONObject(map);
        KLog.i("ChatRvAdapter", json.toString());
        // The response's data array gives the avatar path and ywlsh in its first element.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)
                .upJson(json.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e("ChatRvAdapter", s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            JSONArray dataJsonarray = obj.getJSONArray("data");
                            // An empty data array throws JSONException here, and the row keeps its
                            // text avatar.
                            JSONObject objChild = dataJsonarray.getJSONObject(0);

                            String path = objChild.getString("path");
                            String ywlsh = objChild.getString("ywlsh");
                            // The position is checked again because the list may have changed
                            // while the request was in flight. One-to-one rows cache the path and
                            // ywlsh under the requested userid.
                            if (list.size() > position && list.get(position) != null && list.get(position).type != null && (list.get(position).type.equals("3") || list.get(position).type.equals("6"))) {//单聊，文件传输助手
                                Utils.saveMsg(mContext, "url" + userid, path);
                                Utils.saveMsg(mContext, "grbm" + userid, ywlsh);
                            } else if (list.size() > position && list.get(position) != null && list.get(position).type != null && (list.get(position).type.equals("4") || list.get(position).type.equals("7"))) {//群聊
                                Utils.saveMsg(mContext, "url" + list.get(position).toUserId, path);
                            }

                            // Only the two-argument onBindViewHolder is overridden, so the -1
                            // payload still causes a full rebind, which then finds the cached
                            // "url" entry.
                            if (!TextUtils.isEmpty(Utils.getMsg(mContext, "url" + userid))) {
                                notifyItemChanged(position, -1);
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


    /*
     * 删除聊天窗口接口
     * */
    private void deleteChatWindows(final String fromUserId, final String toUserId, final String type) {

        //参数1
        String sign = "";
        // Builds the delete request from sender id, receiver id and window type.
        Map<String, Object> map = new HashMap<>();
        map.put("fromUserId", fromUserId);
        map.put("toUserId", toUserId);
        map.put("type", type);
        // The parameters are serialized with fastjson and then RSA-encrypted with the chat
        // service's public key to form the sign value.
        String params1 = com.alibaba.fastjson.JSONObject.toJSON(map).toString();

        // If encryption fails, the exception is printed and sign stays empty, but the request is
        // still sent.
        try {
            sign = Base64Utils.encode(RSAUtils.encryptByPublicKey(params1.getBytes(StandardCharsets.UTF_8.name()),
                    com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY));
            // The Base64 sign is URL-encoded twice before it goes into the query string.
            sign = URLEncoder.encode(sign, StandardCharsets.UTF_8.name());
            sign = URLEncoder.encode(sign, StandardCharsets.UTF_8.name());
            KLog.d(TAG, RSAUtils.getValue(sign, "YOUR_RSA_PRIVATE_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The only payload is the sign query parameter; the request has no body.
        OkGo.post(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.CHATDELETEWINDOW + "?systemName=APM&sign=" + sign).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());

                    }
                });
    }


    /**
     * Must be set before to-do cards or their nested items are tapped.
     */
    public void setOnclick(OnClick onclick) {
        this.onClick = onclick;
    }


    /**
     * Must be set before the approve or reject buttons on a to-do card can be tapped.
     */
    public void setOnYesOrNoClick(OnYesOrNoClick onYesOrNoClick) {
        this.onYesOrNoClick = onYesOrNoClick;
    }

    /**
     * Copies the same task fields that the nested item click handler copies back into a Message,
     * so the two conversions stay symmetric.
     */
    private DaiBanBean.TaskBean getTask(int position) {
        DaiBanBean.TaskBean dataBean = new DaiBanBean.TaskBean();

        dataBean.sfsp = list.get(position).sfsp;
        dataBean.sfywlc = list.get(position).sfywlc;
        dataBean.assignee = list.get(position).assignee;
        dataBean.businessKey = list.get(position).businessKey;//业务key
        dataBean.channgel = list.get(position).channgel;
        dataBean.createTime = list.get(position).createTime;
        dataBean.description = list.get(position).description;//待办内容
        dataBean.durationTime = list.get(position).durationTime;
        dataBean.formKey = list.get(position).formKey;
        dataBean.fromkey = list.get(position).fromkey;
        dataBean.processDefinitionName = list.get(position).processDefinitionName;
        dataBean.processInstanceId = list.get(position).processInstanceId;
        dataBean.source = list.get(position).source;
        dataBean.taskDefinitionKey = list.get(position).taskDefinitionKey;
        dataBean.taskId = list.get(position).taskId;
        dataBean.taskName = list.get(position).taskName;//标题
        dataBean.tzurl = list.get(position).tzurl;//跳转地址
        return dataBean;
    }

    /**
     * Receives either the row itself or a Message rebuilt from a nested task item.
     */
    public interface OnClick {
        void click(Message messageInfo);
    }

    /**
     * resp is "1" for approve and "3" for reject, and position is the adapter position bound at
     * the time.
     */
    public interface OnYesOrNoClick {
        void click(Message messageInfo, String resp, int position);
    }

    /**
     * Splits a comma-separated path list for the composite group avatar. For example "a.jpg,b.jpg"
     * gives two images, and a null path gives the single entry ".".
     */
    private void setHeadImage(GroupHeadImageView imageView, String url) {
        try {
            List<String> urls = new ArrayList<>();
            // Arrays.asList returns a fixed-size list, and it is only passed on, never added to.
            if (url != null) {
                urls = Arrays.asList(url.split(","));
            }else{
                urls.add(".");
            }
            imageView.setImages(urls);
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    /**
     * Public wrapper that refreshes every row after the caller has replaced or reordered the list.
     */
    public void dataSetChanged() {
        notifyDataSetChanged();
    }
}
