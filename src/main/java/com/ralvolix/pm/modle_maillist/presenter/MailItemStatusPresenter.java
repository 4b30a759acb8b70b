/*
 * Fetches a contact's work status (the ryzt field) from the server, writes it into the local
 * contact table, and reports it to a MailItemStatusView and an optional OnMailListItem callback.
 * refreshMailWorkStatus walks chat messages and requests the status for the recipient of each type
 * "3" or "6" message. getWorkStatusFromDb serves a stored status and falls back to the same
 * network request. Each valid response updates the database through setUserWorkStatus, but only a
 * request flagged isLast reaches the view and the callback.
 */
package com.ralvolix.pm.modle_maillist.presenter;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasePresenter;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyStringJsonArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailItemStatusPresenter extends BasePresenter {
    private static final String TAG = "MailItemStatusPresenter";
    /**
     * Cleared by destory; each use checks for null because network responses can arrive after
     * that.
     */
    private MailItemStatusView mailItemStatusView;
    private MailListDaoManager mailListDaoManager;

    public MailItemStatusPresenter(MailItemStatusView mailItemStatusView) {
        this.mailItemStatusView = mailItemStatusView;
        mailListDaoManager = new MailListDaoManager();
    }

    /**
     * 获取聊天中人的工作状态更新
     *
     * @param messageList
     */
    public void refreshMailWorkStatus(List<Message> messageList) {
        try {
            boolean isHave = false;
            String youId = "";
            // isHave ends true only when the last message is type 3 or 6. Example: types [3, 1, 6]
            // request the first recipient with isLast false and the third with isLast true, and no
            // extra request follows; types [3, 1] leave isHave false, so the first recipient is
            // requested again below with isLast true.
            for (int i = 0; i < messageList.size(); i++) {
                String msgType = messageList.get(i).type;
                if (i == (messageList.size() - 1)) {
                    isHave = true;
                } else {
                    isHave = false;
                }
                // A null type throws here and lands in the catch at the bottom, ending the walk.
                if (!msgType.equals("3") && !msgType.equals("6")) {
                    isHave = false;
                } else {
                    youId = messageList.get(i).toUserId;
                    //从网络获取更新
                    getMailWorkStatusFromNet(Long.parseLong(youId), isHave, null);
                }
            }
            // An empty list, or one with no type 3 or 6 message, leaves youId empty, so
            // Long.parseLong throws and the catch only logs it.
            if (!isHave) {
                //最后一条不是状态消息时，直接从网络获取并当成最后一个处理
                getMailWorkStatusFromNet(Long.parseLong(youId), true, null);
            }
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 获取工作状态的接口，在获取成功后并更新两个位置的状态
     */
    public void getMailWorkStatusFromNet(final long userid, final boolean isLast, final MailListDaoManager.OnMailListItem mailListItem) {
        KLog.i(TAG, "获取工作状态");
        // The request body is the single JSON object {"ltdxid": userid}; the tag ties the request
        // to this presenter instance in OkGo.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("ltdxid", userid);
        JSONObject paramJson = new JSONObject(paramMap);
        KLog.i(TAG, paramJson);
        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.LTRYZT)
                .tag(this)
                .upJson(paramJson.toString())
                .execute(new MyStringJsonArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            JSONObject reposeJson = new JSONObject(s);
                            if (reposeJson.has("data")) {
                                JSONArray dataMsg = reposeJson.getJSONArray("data");
                                if (dataMsg.length() > 0) {
                                    // Only the first element of data is read; a missing ryzt key
                                    // throws JSONException, which is caught below.
                                    String ryzt = dataMsg.getJSONObject(0).get("ryzt").toString();
                                    if (Utils.haveValue(ryzt)) {
                                        // The database is written for every valid status whether
                                        // or not isLast is set, so statuses from earlier messages
                                        // are stored too.
                                        setUserWorkStatus(userid, ryzt);
                                        // Only a request flagged isLast reports, so one call to
                                        // refreshMailWorkStatus yields at most one onStatusResult.
                                        if (isLast) {
                                            if (mailItemStatusView != null) {
                                                mailItemStatusView.onStatusResult(ryzt);
                                            }
                                            // A fresh MailItem holding only userid and ryzt is
                                            // passed on, not the stored row.
                                            MailItem mailItem = new MailItem();
                                            mailItem.userid = userid;
                                            mailItem.ryzt = ryzt;
                                            if (mailListItem != null) {
                                                mailListItem.onMailItemResult(mailItem);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures get no handling beyond the base callback; neither the view nor
                    // mailListItem is called.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * 从数据库中获取数据，当没有时，在从网络获取
     *
     * @param userid
     * @param mailListItem
     */
    public void getWorkStatusFromDb(final long userid, final MailListDaoManager.OnMailListItem mailListItem) {
        // The stored row arrives through the DAO callback; mailListItem must be non-null, since
        // the stored-value branch calls it without a check.
        mailListDaoManager.getMailInfoById(userid, new MailListDaoManager.OnMailListItem() {
            @Override
            public void onMailItemResult(MailItem mailItem) {
                // A row with a null or empty ryzt counts as missing. The network fallback passes
                // isLast true, so the result also reaches mailItemStatusView if one is set.
                if (mailItem != null && !TextUtils.isEmpty(mailItem.ryzt)) {
                    mailListItem.onMailItemResult(mailItem);
                } else {
                    //数据库中没有状态时从网络获取
                    getMailWorkStatusFromNet(userid, true, mailListItem);
                }
            }
        });
    }

    /**
     * 更新工作状态
     */
    private void setUserWorkStatus(final long userid, final String workStatus) {
        try {
            mailListDaoManager.getMailInfoById(userid, new MailListDaoManager.OnMailListItem() {
                @Override
                public void onMailItemResult(MailItem item) {
                    // Upsert: with no stored row, a new one holding only userid and ryzt is
                    // inserted; otherwise only ryzt is changed, so the row's other fields are
                    // kept.
                    if (item == null) {
                        MailItem newItem = new MailItem();
                        newItem.userid = userid;
                        newItem.ryzt = workStatus;
                        mailListDaoManager.insertMailItem(newItem);
                    } else {
                        item.ryzt = workStatus;
                        mailListDaoManager.updateMailInfo(item);
                    }
                }
            });
        } catch (Exception e) {
            // An exception from starting the lookup is discarded without logging.
            e.toString();
        }
    }

    @Override
    public void destory() {
        // After this, responses are still saved to the database but no longer reach a view.
        if (mailItemStatusView != null) {
            mailItemStatusView = null;
        }
    }
}
