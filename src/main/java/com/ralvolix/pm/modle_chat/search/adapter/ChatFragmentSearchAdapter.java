/*
 * Builds one flat search-result list from three lists owned by the caller: recent chats first,
 * then contacts (MailItem), then groups. Within each list, an entry with id -1 is drawn as a
 * section title and an entry with id -2 as a "more" row; any other id is a normal row. Normal rows
 * in the recent section fill in their content asynchronously from the local contact and group
 * DAOs. Contact rows may start a network avatar fetch, which saves the image path and rebinds the
 * row. Clicking a normal row opens ChatActivity, records a recent-search entry and notifies the
 * OnClickCallBack; clicking a "more" row only passes a section type to that callback.
 */
package com.ralvolix.pm.modle_chat.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lzy.okgo.OkGo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.bean.QunZu;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.dao.MessageDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListPresenter;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListView;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListPresenter;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListView;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.modle_chat.search.SearchResultActivity;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.modle_page_msg.bean.HomeRecentSearchBean;
import com.ralvolix.pm.modle_page_msg.dao.HomeRecentSearchDaoManager;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.GroupHeadImageView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *搜索匹配成功的列表显示
 */

public class ChatFragmentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupListView, ChatWindowListView {

    /**
     * Section identifiers returned by getViewType, chosen only by position. They share their
     * numbers with the TYPE_ constants below, but they name the section, not the row layout.
     */
    private static final int VIEW_TYPE_RECENT = 1;
    private static final int VIEW_TYPE_MAIL = 2;
    private static final int VIEW_TYPE_GROUP = 3;

    public String TAG = "TXLAdapter";
    public List<MailItem> list;
    public List<QunZuItemInfoBean> groupList;
    /**
     * Passed in by the caller and not copied. getItemCount and every index calculation read all
     * three lists live, so none of them may be null.
     */
    public List<ChatWindowItem> chatWindowItems;
    private  MailListDaoManager mailListDaoManager;
    private QunZuItemInfoDaoManager qunZuItemInfoDaoManager;
    private GroupListPresenter groupListPresenter;
    public Context mContext;
    private ChatWindowListPresenter chatWindowListPresenter;
    private HomeRecentSearchDaoManager homeRecentSearchDaoManager;
    /**
     * The current user's id, read from stored settings once at construction. It is compared with
     * each contact's userid to hide the describe line on the user's own row.
     */
    private String userid;

    // 1. 定义列表视图样式类型
    private static final int TYPE_HEAD = 1; // 头部标题
    /**
     * Row layout types returned by getItemViewType. onCreateViewHolder uses them to choose the
     * title, normal or more layout.
     */
    private static final int TYPE_NORMAL = 2; // 正常显示
    private static final int TYPE_MORE = 3; // 更多显示

    public ChatFragmentSearchAdapter(List<MailItem> mailItems, List<QunZuItemInfoBean> groupItems,
                                     List<ChatWindowItem> chatWindowItems, Context context){
        this.mContext = context;
        this.list = mailItems;
        this.groupList = groupItems;
        this.chatWindowItems = chatWindowItems;
        mailListDaoManager = new MailListDaoManager();
        qunZuItemInfoDaoManager = new QunZuItemInfoDaoManager();
        groupListPresenter = new GroupListPresenter(this);
        chatWindowListPresenter = new ChatWindowListPresenter(this);
        homeRecentSearchDaoManager = new HomeRecentSearchDaoManager();
        userid = Utils.getMsg(mContext, "userid");
    }

    @Override
    public int getItemCount() {
        // The row count is the sum of the three lists, including their title and more sentinel
        // entries.
        return chatWindowItems.size() + list.size() + groupList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions map into the lists in order. For example, with 3 recent items, 4 contacts and
        // 2 groups, position 5 is contact index 2 (5 - 3) and position 8 is group index 1 (8 - 3 -
        // 4).
        if(position<chatWindowItems.size())
        {
            if(chatWindowItems.get(position).id == -1)
            {//标题样式
                return TYPE_HEAD;
            }
            else if(chatWindowItems.get(position).id == -2)
            {//更多样式
                return TYPE_MORE;
            }
            else {//正常样式
                return TYPE_NORMAL;
            }
        }
        else if(position < (chatWindowItems.size() + list.size()))
        {
            if(list.get(position - chatWindowItems.size()).id == -1)
            {//标题样式
                return TYPE_HEAD;
            }
            else if(list.get(position - chatWindowItems.size()).id == -2)
            {//更多样式
                return TYPE_MORE;
            }
            else {//正常样式
                return TYPE_NORMAL;
            }
        }
        else if(position < getItemCount())
        {
            if(groupList.get(position - chatWindowItems.size() - list.size()).id == -1)
            {//标题样式
                return TYPE_HEAD;
            }
            else if(groupList.get(position - chatWindowItems.size() - list.size()).id == -2)
            {//更多样式
                return TYPE_MORE;
            }
            else{
                return TYPE_NORMAL;
            }
        }
        else
        {
            // Reached only for a position at or past getItemCount; it returns the default view
            // type.
            return super.getItemViewType(position);
        }
    }

    /**
     * Uses the same boundaries as getItemViewType, but any position past the first two lists
     * counts as a group, with no upper bound check.
     */
    private int getViewType(int position)
    {
        if(position<chatWindowItems.size())
        {
            return VIEW_TYPE_RECENT;
        }
        else if(position < (chatWindowItems.size() + list.size()))
        {
            return VIEW_TYPE_MAIL;
        }
        else
        {
            return VIEW_TYPE_GROUP;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // A title row takes its caption from the section it falls in, not from the entry itself.
        if (holder instanceof ChatFragmentSearchTitleHolder){
            ChatFragmentSearchTitleHolder titleHolder = (ChatFragmentSearchTitleHolder) holder;
            if(getViewType(position) == VIEW_TYPE_RECENT){
                titleHolder.getTv_listtitle().setText("最近联系人");
            }
            else if(getViewType(position) == VIEW_TYPE_MAIL)
            {
                titleHolder.getTv_listtitle().setText("联系人");
            }
            else
            {
                titleHolder.getTv_listtitle().setText("群聊");
            }
        }

        if (holder instanceof ChatFragmentSearchMoreHolder) {
            ChatFragmentSearchMoreHolder moreHolder = (ChatFragmentSearchMoreHolder) holder;
            // The type passed to onMoreClick is TYPE_SINGLE for the recent and mail sections and
            // TYPE_GROUP for groups. A "more" row in the recent section keeps the layout's own
            // text.
            int type = 0;
            if(getViewType(position) == VIEW_TYPE_RECENT){
                type = SearchResultActivity.TYPE_SINGLE;
            }
            else if(getViewType(position) == VIEW_TYPE_MAIL)
            {
                moreHolder.getTv_more().setText("更多联系人");
                type = SearchResultActivity.TYPE_SINGLE;
            }
            else
            {
                moreHolder.getTv_more().setText("更多群聊");
                type = SearchResultActivity.TYPE_GROUP;
            }
            // The listener is reassigned on every bind, so a recycled more row reports the section
            // it currently shows.
            itemMoreClickListener(moreHolder.view, type);
        }

        if (holder instanceof ChatFragmentSearchNormalHolder) {
            // One-element arrays let the anonymous DAO callbacks below fill in the id, name and
            // type that decide the click target.
            final String[] toUserId = {""};
            final String[] toUserName = {""};
            final String[] type = {""};
            final ChatFragmentSearchNormalHolder normalHolder = (ChatFragmentSearchNormalHolder) holder;
            // Visibility is reset first because an earlier bind may have hidden this recycled
            // holder or its describe line.
            normalHolder.itemView.setVisibility(View.VISIBLE);
            normalHolder.getTv_describe().setVisibility(View.VISIBLE);
            if(getViewType(position) == VIEW_TYPE_RECENT){
                // A recent row's id may belong to a person or a group. The contact lookup runs
                // first, then the group lookup with the same id, and the contact result wins when
                // both exist.
                mailListDaoManager.getMailInfoById(chatWindowItems.get(position).id, new MailListDaoManager.OnMailListItem() {
                    @Override
                    public void onMailItemResult(final MailItem mailItem) {
                        // The lookup completes later, and the list may have shrunk by then. This
                        // check skips the bind when the position no longer exists.
                        if(chatWindowItems.size()>position)
                        {
                            qunZuItemInfoDaoManager.getGroupInfoById(chatWindowItems.get(position).id, new QunZuItemInfoDaoManager.OnGroupItemResultListener() {
                                @Override
                                public void onGroupItemResult(QunZuItemInfoBean qunZuItemInfoBean) {
                                    // Both avatar views are hidden before the one for the resolved
                                    // kind of entry is shown again.
                                    normalHolder.getGroup_head().setVisibility(View.GONE);
                                    normalHolder.getRound_head().setVisibility(View.GONE);
                                    if(mailItem != null)
                                    {
                                        toUserId[0] = ""+mailItem.userid;
                                        toUserName[0] = ""+ mailItem.xingming;
                                        // Person rows pass type "3" to ChatActivity and to the
                                        // recent-search record; group rows pass "4".
                                        type[0] = "3";
                                        normalHolder.getTv_grouptype().setVisibility(View.GONE);
                                        normalHolder.getTv_name().setText(mailItem.xingming);
                                        normalHolder.getTv_describe().setText(mailItem.qydw + "-" + mailItem.ejbm);
                                        normalHolder.getRound_head().setVisibility(View.VISIBLE);
                                        String path = Utils.getMsg(mContext,"url" + mailItem.userid);
                                        setUserImage(mailItem.userid, path, normalHolder.getRound_head(),position);
                                        // On the user's own row the department line is hidden.
                                        if(userid.equals(""+mailItem.userid))
                                        {
                                            normalHolder.getTv_describe().setVisibility(View.GONE);
                                        }
                                    }
                                    else if(qunZuItemInfoBean != null)
                                    {
                                        toUserId[0] = ""+qunZuItemInfoBean.id;
                                        toUserName[0] = ""+ qunZuItemInfoBean.groupname;
                                        type[0] = "4";
                                        normalHolder.getGroup_head().setVisibility(View.VISIBLE);
                                        normalHolder.getTv_grouptype().setVisibility(View.VISIBLE);
                                        normalHolder.getTv_name().setText(qunZuItemInfoBean.groupname);
                                        normalHolder.getTv_describe().setText("(" + qunZuItemInfoBean.qzrs + "人)");
                                        String groupType = groupListPresenter.getGroupTypeName(qunZuItemInfoBean.qzlx);
                                        normalHolder.getTv_grouptype().setText(groupType);
                                        setHeadImage(normalHolder.getGroup_head(), qunZuItemInfoBean.filepath);
                                    }
                                    else
                                    {
                                        // No contact or group matches the id, so the row is hidden
                                        // and no new click listener is set.
                                        normalHolder.itemView.setVisibility(View.GONE);
                                    }
                                    // A listener is attached only when both the id and the name
                                    // are non-empty. A null name still becomes the text "null"
                                    // through string concatenation, so it counts as present.
                                    if(!TextUtils.isEmpty(toUserId[0]) && !TextUtils.isEmpty(toUserName[0]))
                                    {
                                        itemClickListener(normalHolder.view, toUserId[0],toUserName[0],type[0]);
                                    }
                                }
                            });
                        }
                    }
                });
            }
            else if(getViewType(position) == VIEW_TYPE_MAIL)
            {
                normalHolder.getGroup_head().setVisibility(View.GONE);
                normalHolder.getRound_head().setVisibility(View.VISIBLE);
                normalHolder.getTv_grouptype().setVisibility(View.GONE);
                // The contacts start right after the recent section, so the recent count is
                // subtracted to get the index into list.
                MailItem mailItem = list.get(position - chatWindowItems.size());
                if(mailItem != null)
                {
                    toUserId[0] = ""+mailItem.userid;
                    toUserName[0] = ""+ mailItem.xingming;
                    type[0] = "3";
                    normalHolder.getTv_name().setText(mailItem.xingming);
                    normalHolder.getTv_describe().setText(mailItem.qydw + "-" + mailItem.ejbm);
                    String path = Utils.getMsg(mContext,"url" + mailItem.userid);
                    setUserImage(mailItem.userid, path, normalHolder.getRound_head(), position);
                    if(userid.equals(""+mailItem.userid))
                    {
                        // The own-user check matches the one in the recent branch, so the user's
                        // own contact row shows no department line.
                        normalHolder.getTv_describe().setVisibility(View.GONE);
                    }
                }

                if(!TextUtils.isEmpty(toUserId[0]) && !TextUtils.isEmpty(toUserName[0]))
                {
                    itemClickListener(normalHolder.view, toUserId[0],toUserName[0],type[0]);
                }
            }
            else
            {
                normalHolder.getGroup_head().setVisibility(View.VISIBLE);
                normalHolder.getRound_head().setVisibility(View.GONE);
                normalHolder.getTv_grouptype().setVisibility(View.VISIBLE);
                // The group index subtracts the sizes of both earlier sections.
                QunZuItemInfoBean qunZuItemInfoBean = groupList.get(position - chatWindowItems.size() - list.size());
                if(qunZuItemInfoBean != null)
                {
                    toUserId[0] = ""+qunZuItemInfoBean.id;
                    toUserName[0] = ""+ qunZuItemInfoBean.groupname;
                    type[0] = "4";
                    normalHolder.getTv_name().setText(qunZuItemInfoBean.groupname);
                    normalHolder.getTv_describe().setText("(" + qunZuItemInfoBean.qzrs + "人)");
                    // GroupListPresenter turns the group type code into the label shown beside the
                    // name.
                    String groupType = groupListPresenter.getGroupTypeName(qunZuItemInfoBean.qzlx);
                    normalHolder.getTv_grouptype().setText(groupType);
                    setHeadImage(normalHolder.getGroup_head(), qunZuItemInfoBean.filepath);
                }

                if(!TextUtils.isEmpty(toUserId[0]) && !TextUtils.isEmpty(toUserName[0]))
                {
                    itemClickListener(normalHolder.view, toUserId[0],toUserName[0],type[0]);
                }
            }
        }
    }

    /**
     * 设置头像
     * @param userid
     * @param picturePath
     * @param round_head
     * @param position
     */
    private void setUserImage(Long userid, String picturePath, RoundedImageView round_head, int position) {
        //自己的头像显示固定图片
        long MY_USERID = 0;
        // If the stored id is missing or not numeric, MY_USERID stays 0 and no row is treated as
        // the user's own.
        try{
             MY_USERID = Long.parseLong(Utils.getMsg(mContext, "userid"));
        }catch (Exception e){
            e.toString();
        }
        // The user's own avatar is a bundled image. Other users get the cached path if there is
        // one, or otherwise the default image plus a fetch.
        if(MY_USERID != 0 && MY_USERID == userid){
            Glide.with(mContext).load(R.mipmap.wjxzs).asBitmap().error(R.mipmap.work_head_img).centerCrop().into(getTargetImageView(round_head));
        } else if(Utils.haveValue(picturePath)){//有图片地址，直接加载
            round_head.setVisibility(View.VISIBLE);
            // Glide decodes the image to a Bitmap so getTargetImageView can crop it into a circle.
            // If loading fails, the default head image is shown.
            Glide.with(mContext).load(picturePath).asBitmap().error(R.mipmap.work_head_img).centerCrop().into(getTargetImageView(round_head));
        }else{//没有图片地址，则显示默认头像
            round_head.setVisibility(View.VISIBLE);
            round_head.setImageResource(R.mipmap.work_head_img);
            //从新联网加载图片
            try{
                // With no cached path, the default image is shown now and a fetch is started. When
                // the fetch succeeds it saves the path and calls notifyItemChanged, and the rebind
                // then takes the branch above.
                getUserImage(userid, position);
            }catch(Exception e){
                KLog.e(TAG, userid);
            }
        }
    }

    /**
     * 设置群聊头像
     * @param group_head
     * @param filepath
     */
    private void setHeadImage(GroupHeadImageView group_head, String filepath) {
        // filepath is a comma-separated list of image paths; for example, "a,b,c" becomes three
        // entries for the composite group image. A null filepath gives a single "." entry.
        group_head.setVisibility(View.VISIBLE);
        List<String> list=new ArrayList<>();
        if(filepath!=null){
            list= Arrays.asList(filepath.split(","));
        }
        else
        {
            list.add(".");
        }
        group_head.setImages(list);
    }


    private void itemClickListener(final View itemView, final String toUserId, final String toUserName, final String type) {
        // Each click starts the chat, then stores a new recent-search entry stamped with the
        // current time, then tells the callback. If any of these steps throws, the exception is
        // logged and the remaining steps are skipped.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(v.getContext(), ChatActivity.class);
                    intent.putExtra("toUser", toUserId);
                    intent.putExtra("toUserName", toUserName);
                    intent.putExtra("type", type);
                    v.getContext().startActivity(intent);

                    HomeRecentSearchBean bean = new HomeRecentSearchBean();
                    bean.setUserOrGroupId(toUserId);
                    bean.setName(toUserName);
                    bean.setType(type);
                    bean.setSearchTime(System.currentTimeMillis());
                    homeRecentSearchDaoManager.insertRecentPeople(bean);

                    if (onClickCallBack != null)
                        onClickCallBack.onNormalClick();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("TTT", e.getMessage());
                }
            }
        });
    }

    private void itemMoreClickListener(View view, final int type) {
            // Only passes on the section type; if no callback is set, nothing happens.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickCallBack != null) {
                        onClickCallBack.onMoreClick(type);
                    }
                }
            });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType. Any value other than the title or more type,
        // including the default fallback, gets the normal layout.
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_fragmentchat_title, parent, false);
            return new ChatFragmentSearchTitleHolder(view);
        } else if (viewType == TYPE_MORE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_fragmentchat_more, parent, false);
            return new ChatFragmentSearchMoreHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_fragmentchat_search, parent, false);
            return new ChatFragmentSearchNormalHolder(view);
        }
    }


    @Override
    public void onGroupListResult(QunZu qunZu) {

    }

    /**
     * 根据用户id获取头像图片
     */
    public void getUserImage(final Long userid, final int position) {
        // The request body combines fixed field values with fields from the stored user-info JSON.
        // If reading that JSON throws JSONException, the map is still posted with whatever fields
        // were set before the failure.
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        JSONObject json = null;
        try {
            json = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            map1.put("ffbm", "11");
            map1.put("zxbm", json.get("zxjgbm").toString());
            map1.put("jgbm", json.get("jgbm").toString());
            map1.put("ywfl", "09");
            map1.put("ywlb", "11");
            map1.put("easywfl", "01");
            map1.put("easywlb", "0301");
            map1.put("khbh", json.get("grbh").toString());
            map1.put("ywlsh", json.get("grbh").toString());
            map1.put("zhbh", "");
            map1.put("blqd", "app_02");
            map1.put("materialcode", "01");
            map1.put("pxfs", "asc");
            map1.put("wjpt", "0");
            map1.put("imagesize", "100,100");
            map1.put("watermark", "");
            // userId identifies the contact whose avatar is requested.
            map1.put("userId", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json1 = new JSONObject(map1);
        KLog.i("ChatRvAdapter", json1.toString());
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)
                .upJson(json1.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e("ChatRvAdapter", s);
                        try {
                            // Only the first element of the data array is used. Its path is saved
                            // under "url" plus the user id, the same key that setUserImage reads.
                            JSONObject json1 = new JSONObject(s);
                            JSONArray rsList = json1.getJSONArray("data");
                            JSONObject actionitem = rsList.getJSONObject(0);
                            String path = actionitem.getString("path");//图片路径
                            actionitem.getString("ywlsh");
                            Utils.saveMsg(mContext, "url" + String.valueOf(userid), path);
                            if (!TextUtils.isEmpty(Utils.getMsg(mContext, "url" + String.valueOf(userid)))) {
                                // A payload marks this as a partial change. This adapter overrides
                                // only the two-argument onBindViewHolder, so the whole row is
                                // rebound and now finds the saved path.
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

    @Override
    public void onChatWindowListResult(List<ChatWindowItem> chatWindowItems) {

    }

    @Override
    public void onGroupItemNumRefresh() {

    }
    /**
     * 圆形头像处理
     */
    private BitmapImageViewTarget getTargetImageView(final ImageView view) {
        // Replaces Glide's default bitmap handling so the loaded bitmap is shown as a circular
        // drawable.
        return new BitmapImageViewTarget(view) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                view.setImageDrawable(circularBitmapDrawable);
            }
        };
    }

    /**
     * Implemented by the host. onNormalClick runs after a normal row has opened its chat;
     * onMoreClick receives the section type whose full results should be shown.
     */
    public interface OnClickCallBack {
        void onNormalClick();

        void onMoreClick(int type);
    }

    private OnClickCallBack onClickCallBack;

    /**
     * Optional; both click listeners check for null before calling it.
     */
    public void setOnClickCallBackListener(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }


    /**
     * Returns the newest stored message between the current user and toUserId, ordered by date
     * descending with a limit of 1. If there is none, it builds a Message that is not saved here,
     * with the given type and target, empty content, and the current time as both the date string
     * and the time.
     */
    private Message getMessage(String type, String toUserId, String toUserName) {
        Message message;
        List<Message> messages = GreenDaoHelper.getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.MyId.eq(Utils.getMsg(OaApplication.application, "userid")))
                .where(MessageDao.Properties.ToUserId.eq(toUserId))
                .orderDesc(MessageDao.Properties.Date)
                .limit(1)
                .offset(0)
                .build()
                .list();
        if (messages.size() > 0 && messages.get(0) != null) {
            message = messages.get(0);
        } else {
            message = new Message();
            message.toUserId = toUserId;
            message.toUserName = toUserName;
            message.date = System.currentTimeMillis() + "";
            message.time = System.currentTimeMillis();
            message.content = "";
            message.type = type;
        }
        return message;
    }
}
