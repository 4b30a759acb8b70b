/*
 * Shows which members of a chat group have and have not read one message, on two swipeable tabs.
 * onCreate reads the group id and message id from the intent, builds two empty tabs, then fires
 * two requests at once: an encrypted GET for the ids of members who have not read the message and
 * a POST for the group's member list. The isLoading flag is shared by both callbacks, so whichever
 * reply arrives first only stores its list. The second reply sorts the members into unread and
 * read lists, rebuilds the tab titles with counts and swaps in fresh fragments. A progress dialog
 * stays up until that merge, an error or an empty reply.
 */
package com.ralvolix.pm.modle_chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.bean.ChatIsReadBean;
import com.ralvolix.pm.modle_chat.bean.QunXiangQing;
import com.ralvolix.pm.modle_chat.fragment.FragmentChatIsRead;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.ScreenUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.tablayout.SlidingTabLayout;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ChatIsReadActivity extends BasicActivity {

    private Context mContext = this;
    private String TAG = "ChatIsReadActivity";
    /**
     * Holds the same mFragments and list_title objects as this activity, so replacing their
     * contents and calling notifyDataSetChanged changes the tabs.
     */
    private MyPagerAdapter myPagerAdapter;
    private ViewPager vp_fragment_msg;
    /**
     * Group id from the intent; sent as groupId in the unread request and parsed as a long id in
     * the member request.
     */
    private String vid;
    private ArrayList<Fragment> mFragments;
    private List<String> list_title;
    /**
     * True until the first of the two replies has been stored; the reply that finds it false
     * performs the merge, so the merge waits for both lists whatever their arrival order.
     */
    private boolean isLoading = true;
    private SlidingTabLayout tabLayout_10;
    /**
     * The unread and read lists are handed to the fragments by reference in addFragment and are
     * filled only by the merge.
     */
    private List<QunXiangQing.DataBean.GroupuserBean> list_no_read = new ArrayList<>();
    private List<QunXiangQing.DataBean.GroupuserBean> list_is_read = new ArrayList<>();
    /**
     * Full member list, replaced by the first group's members from the group-detail reply.
     */
    private List<QunXiangQing.DataBean.GroupuserBean> list_detail = new ArrayList<>();
    /**
     * Ids of members who have not read the message, replaced by the unread reply.
     */
    private List<String> list_userid = new ArrayList<>();
    private ImageView abc_title_back;
    private String msgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_is_read);

        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        tabLayout_10 = (SlidingTabLayout) findViewById(R.id.tl_10);
        vp_fragment_msg = (ViewPager) findViewById(R.id.vp_fragment_msg);
        // Keeps up to ten pages on each side alive, so both tabs stay created while swiping.
        vp_fragment_msg.setOffscreenPageLimit(10);

        // Stays visible until a callback dismisses it on merge, error, empty reply or parse
        // failure.
        Utils.showProgressDialog(mContext, "加载中...", true);

        abc_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();

        // Both requests run in parallel and their callbacks meet through isLoading; initData must
        // run first because the callbacks use the adapter, the tab layout and vid.
        getData();

        getData2();


    }

    private void initData() {
        vid = getIntent().getStringExtra("vid");
        msgId = getIntent().getStringExtra("msgId");

        mFragments = new ArrayList<>();
        list_title = new ArrayList<>();

        // Plain titles shown until the merge replaces them with counted ones.
        list_title.add("未读");
        list_title.add("已读");

        // Fills mFragments before the adapter is created, so the pager starts with both tabs, each
        // backed by an empty list.
        addFragment();

        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, list_title);

        vp_fragment_msg.setAdapter(myPagerAdapter);

        // The tab layout reads its titles from the pager's adapter, so it is bound again after
        // each title change.
        tabLayout_10.setViewPager(vp_fragment_msg);

        vp_fragment_msg.setCurrentItem(0);

    }

    private void getData() {

        String pReqestData = "";
        Map<String, String> params = new HashMap<>();
        params.put("groupId", vid);
        params.put("msgId", msgId);

        // The request body is the JSON object of groupId and msgId, which is encrypted and sent as
        // the sign query parameter.
        String jsonData = JSONObject.toJSON(params).toString();
        KLog.e(TAG, "加密前入参:" + jsonData);
        try {
            //公钥加密

            byte[] enbyts = RSAUtils.encryptByPublicKey(jsonData.getBytes(StandardCharsets.UTF_8.name()),
                    com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY);
            // The RSA ciphertext made with the public key is Base64-encoded before it goes into
            // the URL.
            pReqestData = Base64Utils.encode(enbyts);
            // The Base64 text is URL-encoded twice, so a '+' becomes '%2B' and then '%252B' in the
            // query string.
            pReqestData = URLEncoder.encode(pReqestData, StandardCharsets.UTF_8.name());
            pReqestData = URLEncoder.encode(pReqestData, StandardCharsets.UTF_8.name());
            KLog.e(TAG, RSAUtils.getValue(pReqestData, "YOUR_RSA_PRIVATE_KEY"));

        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(TAG, "加密出错" + e.getMessage());
        }

        HttpParams httpParams = new HttpParams();
        httpParams.put("systemName", "APM");
        httpParams.put("sign", pReqestData);

        // The sign is appended directly to the URL; the request is tagged with this activity in
        // OkGo.
        OkGo.get(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.NOREADUSERS + "?systemName=APM&sign=" + pReqestData)
                .tag(this)
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        KLog.i(TAG, result);

                        try {
                            Gson gson = new Gson();
                            ChatIsReadBean chatIsReadBean = gson.fromJson(result, ChatIsReadBean.class);
                            // An empty reply closes the dialog and returns before the flag flips,
                            // so the merge then never runs.
                            if (chatIsReadBean == null || chatIsReadBean.data == null) {
                                Utils.dismissProgressDialog();
                                return;
                            }

                            // Stores the unread ids before checking the flag, so the merge in
                            // either callback sees them.
                            list_userid = chatIsReadBean.data.userIds;
                            if (isLoading) {
                                isLoading = false;

                            } else {

                                Utils.dismissProgressDialog();

                                // Each member whose id appears in list_userid goes to the unread
                                // list; the others go to the read list unless they are the current
                                // user. For example, members A, B and the current user with unread
                                // ids [B] give unread [B] and read [A], titled 未读(1) and 已读(1).
                                for (int i = 0; i < list_detail.size(); i++) {
                                    boolean isNoRead = false;

                                    // The inner loop does not stop at a match, but the flag is set
                                    // once per member, so a repeated id in list_userid still adds
                                    // that member only once.
                                    for (int j = 0; j < list_userid.size(); j++) {
                                        if (list_detail.get(i).groupuserid.equals(list_userid.get(j))) {
                                            isNoRead = true;
                                        }
                                    }

                                    if (isNoRead) {
                                        list_no_read.add(list_detail.get(i));

                                    } else {

                                        // The current user's own id is read from stored data and
                                        // is excluded only from the read list, not from the unread
                                        // list.
                                        String userId = Utils.getMsg(mContext, "userid");
                                        if (!list_detail.get(i).groupuserid.equals(userId)) {
                                            list_is_read.add(list_detail.get(i));

                                        }

                                    }


                                }

                                // Titles are rebuilt in place because the adapter holds this same
                                // list object.
                                list_title.clear();

                                list_title.add("未读(" + list_no_read.size() + ")");
                                list_title.add("已读(" + list_is_read.size() + ")");

                                // New fragment instances are needed because getItemPosition
                                // returns POSITION_NONE, so the pager discards the old pages on
                                // notifyDataSetChanged and asks getItem for the new ones.
                                addFragment();

                                myPagerAdapter.notifyDataSetChanged();

                                tabLayout_10.setViewPager(vp_fragment_msg);

                            }

                        } catch (Exception e) {
                            KLog.e(TAG, e.toString());
                            Utils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                        Utils.dismissProgressDialog();
                    }
                });
    }

    public void getData2() {

        Map<String, Object> params = new HashMap<>();
        params.put("ffbm", "12");
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        // The stored userid must be a numeric string; otherwise parseInt throws
        // NumberFormatException, and this runs from onCreate outside any try.
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("khbh", "");
        params.put("blqd", "app_02");
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("zqqbh", "");
        params.put("page", 1);
        params.put("size", "");
        // A missing or empty vid is sent as id 0; a non-numeric vid makes parseLong throw.
        params.put("id", Utils.haveValue(vid) ? Long.parseLong(vid) : 0L);

        org.json.JSONObject jasonR = new org.json.JSONObject(params);
        KLog.i(TAG, jasonR);

        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU)
                .tag(this)
                .upJson(jasonR.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        KLog.i(TAG, result);

                        try {
                            Gson gson = new Gson();
                            QunXiangQing qunXiangQing = gson.fromJson(result, QunXiangQing.class);
                            // With no group data it closes the dialog and returns before the flag
                            // flips, the same as in getData.
                            if (qunXiangQing == null || qunXiangQing.data == null || qunXiangQing.data.size() <= 0) {
                                Utils.dismissProgressDialog();
                                return;
                            }

                            // Only the first group in the reply is used; its member list replaces
                            // list_detail.
                            list_detail = qunXiangQing.data.get(0).groupuser;
                            if (isLoading) {
                                isLoading = false;

                            } else {

                                Utils.dismissProgressDialog();

                                // Same merge as in getData, run here when the unread ids arrived
                                // first.
                                for (int i = 0; i < list_detail.size(); i++) {
                                    boolean isNoRead = false;

                                    for (int j = 0; j < list_userid.size(); j++) {
                                        if (list_detail.get(i).groupuserid.equals(list_userid.get(j))) {
                                            isNoRead = true;
                                        }
                                    }

                                    if (isNoRead) {
                                        list_no_read.add(list_detail.get(i));

                                    } else {

                                        String userId = Utils.getMsg(mContext, "userid");
                                        if (!list_detail.get(i).groupuserid.equals(userId)) {
                                            list_is_read.add(list_detail.get(i));

                                        }

                                    }


                                }

                                list_title.clear();

                                list_title.add("未读(" + list_no_read.size() + ")");
                                list_title.add("已读(" + list_is_read.size() + ")");

                                addFragment();

                                myPagerAdapter.notifyDataSetChanged();

                                tabLayout_10.setViewPager(vp_fragment_msg);

                            }

                        } catch (Exception e) {
                            KLog.e(TAG, e.toString());
                            Utils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        // This dismisses the dialog on this request's error, as the unread-id
                        // request's error handler also does.
                        Utils.dismissProgressDialog();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces both fragments with new ones over the current unread and read lists; index 0 is
     * unread and index 1 is read.
     */
    public void addFragment() {

        mFragments.clear();

        mFragments.add(new FragmentChatIsRead(list_no_read, 0));
        mFragments.add(new FragmentChatIsRead(list_is_read, 1));

        try {

            // With two fragments this condition always holds, so each tab is set to half the
            // screen width; failures from the tab layout are only logged.
            if (mFragments.size() < 8) {
                tabLayout_10.setIndicatorWidth(-2);
                tabLayout_10.setTabPadding(0);
                tabLayout_10.setIndicatorWidthEqualTitle(true);
                tabLayout_10.setTabWidth(ScreenUtils.getScreenWidth(mContext) / 2);
            }

        } catch (Exception e) {
            KLog.e(TAG, "设置tab宽度失败" + e.getMessage());
        }
    }

    /**
     * Pager adapter over lists owned by the activity; it keeps no copies, so changes the activity
     * makes show up after notifyDataSetChanged.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> listTitles;
        private ArrayList<Fragment> listFragments;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments,
                              List<String> titles) {
            super(fm);
            listFragments = fragments;
            listTitles = titles;
        }

        @Override
        public int getCount() {
            // Page count follows the shared fragment list, which addFragment always leaves with
            // two entries.
            return listFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title for any position past the end of the title list, so a count
            // mismatch between titles and fragments does not throw.
            return listTitles.size() > position ? listTitles.get(position) : "";
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        /**
         * Drops the destroyed fragment from the list shared with the activity, then removes from
         * the container the view of the fragment now at that position. Any exception is logged and
         * swallowed, and the base class still runs its own destroy step.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                listFragments.remove(object);
                container.removeView(listFragments.get(position).getView());
            } catch (Exception e) {
                KLog.e(TAG, "销毁ITEM失败" + e.getMessage());
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as gone on each notifyDataSetChanged, so the pager
            // rebuilds all pages from getItem.
            return POSITION_NONE;
        }
    }

}
