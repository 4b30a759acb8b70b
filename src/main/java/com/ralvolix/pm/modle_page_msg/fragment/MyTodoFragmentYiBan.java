/*
 * Loads a keyword-filtered, paged list of task records from the server and shows them in a
 * RecyclerView with pull-to-refresh and load-on-scroll paging. Resume, lazyLoad, search text
 * changes, swipe refresh and the adapter's data callback all call refreshData and then
 * getDataWithRemind. These share the page number, the createtime/tssj cursors, the search key and
 * the ISREFRESH/ISLOADING flags inherited from FragmentBase. Each successful reply is merged into
 * list, the adapter is reloaded from it, and the cursors move to the page's last task times.
 * Tapping a task opens WebActivity, either straight from the task's own URL or after goToWeb asks
 * the server for one.
 */
package com.ralvolix.pm.modle_page_msg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.DaiBanBean;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_page_msg.adapter.MessageMyTodoAdapter;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.DateUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTodoFragmentYiBan extends FragmentBase {
    private View view;
    private RecyclerView rv;
    private SwipeRefreshLayout srl;
    private Context mContext;
    private MessageMyTodoAdapter messageMyTodoAdapter;
    private EditText et_search;
    private String TAG = "MyTodoFragmentYiBan";
    /**
     * One-based page index sent with each list request. Scrolling moves it forward, and an empty
     * later page or a failed later page moves it back.
     */
    private int page = 1;
    /**
     * Page size sent as "size". A reply holding exactly this many tasks is read as a sign that
     * more pages may follow.
     */
    private int size = 10;
    /**
     * Holds every task loaded so far across pages. After each successful load the adapter is
     * cleared and refilled from it.
     */
    private List<DaiBanBean.TaskBean> list = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that intents, toasts and the adapter have a Context to use.
        this.mContext = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload while a first-page request is already in flight. getDataWithRemind sets
        // ISREFRESH for page 1, and both of its callbacks clear it.
        if (!ISREFRESH) {
            refreshData();
            getDataWithRemind();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_todo_daiban, null);
        initView();
        list = new ArrayList<>();
        // The adapter is built only once per fragment instance, so a recreated view reuses the
        // same adapter with the new RecyclerView.
        if (messageMyTodoAdapter == null) {
            messageMyTodoAdapter = new MessageMyTodoAdapter(list, mContext);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(messageMyTodoAdapter);
        messageMyTodoAdapter.addAll(list);
        messageMyTodoAdapter.notifyDataSetChanged();
        list.clear();

        messageMyTodoAdapter.setOnclick(new MessageMyTodoAdapter.OnClick() {
            @Override
            public void click(DaiBanBean.TaskBean taskBean) {
                // Only sfywlc equal to "1" opens the task's tzurl directly, tagged with type
                // "0099". A null or any other value goes through goToWeb, which fetches the page
                // address from the server.
                if (taskBean.sfywlc != null) {
                    if (taskBean.sfywlc.equals("1")) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("web_url", taskBean.tzurl);
                        intent.putExtra("web_title", "");
                        //设置标识并带过去
                        intent.putExtra("type", "0099");
                        startActivity(intent);
                    } else {
                        goToWeb(taskBean);
                    }
                } else {
                    goToWeb(taskBean);
                }

            }

        });
        //刷新数据
        messageMyTodoAdapter.updata(new MessageMyTodoAdapter.OnData() {
            @Override
            public void onData() {
                // Errors in the reload triggered by the adapter are logged and swallowed, so a
                // failed refresh there does not end the fragment.
                try {
                    refreshData();
                    getDataWithRemind();
                } catch (Exception e) {
                    KLog.e(TAG, "已读刷新数据失败" + e.getMessage());
                }

            }
        });

        return view;
    }

    /**
     * Posts the tapped task's formKey as bdid, along with user codes read through Utils.getMsg. It
     * then opens WebActivity with the address taken from the reply's "msg". Unlike the list
     * request, ffbm is "01" here and no page or cursor fields are sent.
     */
    private void goToWeb(final DaiBanBean.TaskBean taskBean) {
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        mapParams.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        mapParams.put("ywfl", "");
        mapParams.put("ywlb", "");
        mapParams.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        mapParams.put("zhbh", "");
        mapParams.put("blqd", "app_02");
        mapParams.put("ffbm", "01");
        // The stored userid string is parsed and sent as a JSON number, not as text.
        mapParams.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        mapParams.put("bljd", "app_android");
        mapParams.put("bdid", taskBean.formKey);
        final JSONObject jsonObject = new JSONObject(mapParams);
        KLog.i(TAG, jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.GOTOWEB)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String response, Call call, Response response3) {
                        KLog.i(TAG, response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String msg = object.getString("msg");
                            // Removes the path prefix so that a relative page can be rebased. For
                            // example, "/app-web/pages/html/form.html?id=3" becomes
                            // "form.html?id=3", which has no "http" and so is prefixed with
                            // WEB_URL.
                            if (msg.indexOf("/app-web/pages/html/") > -1) {
                                msg = msg.replace("/app-web/pages/html/", "");
                            }
                            Intent intent = new Intent(mContext, WebActivity.class);
                            //判断是否包含http
                            if (msg.contains("http")) {
                                // An absolute address gets the task's identifiers joined with "&",
                                // so the address from the server must already contain a query
                                // part.
                                intent.putExtra("web_url", msg + "&taskid=" + taskBean.taskId +
                                        "&bpmid=" + taskBean.businessKey + "&processInstanceId=" + taskBean.processInstanceId + "&flowtype=yb");
                            } else {
                                intent.putExtra("web_url", OkGoNetManager.WEB_URL + msg);
                            }
                            intent.putExtra("web_title", "");
                            //流程信息
                            intent.putExtra("bpmid", taskBean.businessKey);
                            intent.putExtra("taskid", taskBean.taskId);
                            intent.putExtra("taskDefinitionKey", taskBean.taskDefinitionKey);
                            intent.putExtra("flowtype", "yb");
                            intent.putExtra("processInstanceId", taskBean.processInstanceId);
                            intent.putExtra("taskName", taskBean.taskName);

                            //设置标识并带过去
                            intent.putExtra("type", "0011");
                            startActivity(intent);
                            // The progress dialog is closed after the web page has been
                            // started.
                            Utils.dismissProgressDialog();
                        } catch (Exception e) {
                            // A reply without "msg", or one that is not JSON, lands here. The
                            // dialog is still dismissed so it does not stay on screen.
                            e.printStackTrace();
                            KLog.e(TAG, e.getMessage());
                            Utils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network failure the dialog is closed and an error toast is shown;
                        // no page is opened.
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                        Utils.CustomToast(mContext, "网络错误", "error");
                    }
                });
    }

    private void initView() {
        view.findViewById(R.id.include).setVisibility(View.VISIBLE);
        et_search = (EditText) view.findViewById(R.id.et_search);
        et_search.setHint("关键字搜索");
        //关键字变化时重新搜索
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts the list from page 1 with the new key, so the results always
                // match the current box text.
                key = et_search.getText().toString();
                list.clear();
                refreshData();
                getDataWithRemind();
            }
        });
        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rv = (RecyclerView) view.findViewById(R.id.rv_department);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the held tasks and reloads from page 1 with fresh cursors.
                list.clear();
                refreshData();
                getDataWithRemind();
            }
        });
        //RecyclerView的滑动监听器
        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //这里获取了最后一个完全可见item的position
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Worked case: with itemCount 10, a downward scroll (dy > 0) that fully shows
                // position 8 or 9 triggers the next page.
                int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();
                int itemCount = manager.getItemCount();
                //滑到倒数第二项以内且向下滑动时加载下一页
                if (lastItemPosition >= itemCount - 2 && dy > 0) {
                    // 如果仍在加载，则 return;
                    if (ISLOADING || ISREFRESH) return;
                    // The page is advanced before the request. onError, and an empty reply for a
                    // later page, both step it back.
                    page++;
                    getDataWithRemind();
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Same first-page load as onResume, guarded so it is not started twice while a refresh is
        // running.
        if (!ISREFRESH) {
            refreshData();
            getDataWithRemind();
        }
    }


    /**
     * Time cursors sent as createTime and tssj with every list request. refreshData resets both to
     * the current time, and refreshRequestTime moves them after each successful page.
     */
    private String createtime, tssj;
    private void refreshData() {
        // Back to the first page with both cursors set to now. srl is null until initView has run,
        // so the spinner is only shown once the view exists.
        page = 1;
        createtime = DateUtils.getNowData();
        tssj = createtime;
        if (srl != null)
            srl.setRefreshing(true);

    }

    /**
     * Runs on the UI thread and overwrites the cursors that the next request sends as createTime
     * and tssj. Tasks whose lcortx is "lc" set createtime; every other task sets tssj. The last
     * matching task in the page wins.
     */
    private void refreshRequestTime(final DaiBanBean daiBanBean) {
        rv.post(new Runnable() {
            @Override
            public void run() {
                // The cursors change only after the adapter has been refilled, so they affect the
                // next request rather than the one that just finished.
                for (DaiBanBean.TaskBean bean : daiBanBean.task) {
                    if (bean.lcortx.equals("lc")) {
                        createtime = bean.createTime;
                    } else {
                        tssj = bean.tssj;
                    }
                }
            }
        });
    }

    /**
     * Search text sent as "key". It stays empty until the search box is edited.
     */
    String key = "";

    private void getDataWithRemind() {
        // Page 1 marks a refresh and later pages mark a load-more. The scroll listener checks both
        // flags to avoid issuing overlapping page requests.
        if (page == 1) {
            ISREFRESH = true;
            ISLOADING = false;
        } else {
            ISREFRESH = false;
            ISLOADING = true;
        }
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        mapParams.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        mapParams.put("ywfl", "");
        mapParams.put("ywlb", "");
        mapParams.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        mapParams.put("zhbh", "");
        mapParams.put("blqd", "app_02");
        mapParams.put("ffbm", "");
        mapParams.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        mapParams.put("page", page + "");
        mapParams.put("size", size + "");
        mapParams.put("key", key);
        mapParams.put("querytype", "description");
        mapParams.put("marked", ".");
        String userInfo = Utils.getMsg(OaApplication.application, "UserXx");
        // Replaces the khbh set above with grbh from the stored UserXx JSON. If that JSON cannot
        // be parsed or lacks grbh, JSONException leaves the earlier khbh in place.
        try {
            mapParams.put("khbh", new JSONObject(userInfo).get("grbh").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mapParams.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));
        mapParams.put("jgjgbm", Utils.getMsg(OaApplication.application, "jgjgbm"));
        mapParams.put("jggrbh", Utils.getMsg(OaApplication.application, "jggrbh"));
        //判断是否是网联
        String zxjgbm_wl = Utils.getMsg(OaApplication.application, "zxjgbm");
        String isconnect = Utils.getMsg(OaApplication.application, "isconnect");
        // isjgyh is "1" only when zxjgbm starts with "09" and isconnect is not "2"; every other
        // case sends "0". For example, "0912" with isconnect "1" gives "1", "0912" with "2" gives
        // "0", "0112" gives "0", and a one-character code gives "0".
        if (zxjgbm_wl.length() >= 2) {
            String substring = zxjgbm_wl.substring(0, 2);
            if (substring.equals("09")) {
                //如果是网联的话那么就做如下判断
                if (isconnect.equals("2")) {
                    mapParams.put("isjgyh", "0");
                } else {
                    mapParams.put("isjgyh", "1");
                }
            } else if (substring.equals("01")) {
                mapParams.put("isjgyh", "0");
            } else {
                mapParams.put("isjgyh", "0");
            }
        } else {
            mapParams.put("isjgyh", "0");
        }
        // Cursors from refreshData or the previous page, so later pages continue from the last
        // task's times.
        mapParams.put("createTime", createtime);
        mapParams.put("tssj", tssj);

        //是否是网联
        mapParams.put("isconnect", Utils.getMsg(OaApplication.application, "isconnect"));
        final JSONObject jsonObject = new JSONObject(mapParams);
        KLog.i(TAG, jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.YIBAN)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                             @Override
                             public void onSuccess(String response, Call call, Response response3) {
                                 // Both callbacks stop the spinner and clear the flags first, so
                                 // the next scroll or refresh can start a request.
                                 srl.setRefreshing(false);
                                 //去除状态
                                 ISREFRESH = false;
                                 ISLOADING = false;
                                 KLog.i(TAG, response);
                                 DaiBanBean daiBanBean = new Gson().fromJson(response, DaiBanBean.class);
                                 // A body that parses to null, or one with no task array, only
                                 // sets the footer to "加载失败" and leaves the held list as it was.
                                 if (daiBanBean != null && daiBanBean.task != null) {
                                     // An empty first page shows the empty view and empties the
                                     // list. Any other result hides the empty view and
                                     // is merged into the list.
                                     if (page == 1 && daiBanBean.task.size() == 0) {
                                         // Shows the empty view only for a first page with no
                                         // tasks. In that case list and adapter are both cleared.
                                         view.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                                         list.clear();
                                         messageMyTodoAdapter.clearALL();
                                         messageMyTodoAdapter.notifyDataSetChanged();
                                     } else {
                                         view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                                         if (page == 1) {
                                             // A first-page reply replaces the held tasks; later
                                             // pages are appended.
                                             list.clear();
                                         }
                                         list.addAll(daiBanBean.task);
                                         // An empty later page shows "没有更多数据", sets the footer to
                                         // "加载完成" and rolls the page back. For example, if page 3
                                         // comes back empty, page returns to 2 and the next scroll
                                         // asks for page 3 again.
                                         if (page != 1 && daiBanBean.task.size() == 0) {
                                             Utils.showShort(mContext, "没有更多数据");
                                             messageMyTodoAdapter.setHASMORE("加载完成");
                                             page--;
                                         } else if (daiBanBean.task.size() == size) {
                                             messageMyTodoAdapter.setHASMORE("加载中...");
                                         } else if (page == 1 && daiBanBean.task.size() < size) {
                                             messageMyTodoAdapter.setHASMORE("");
                                         }
                                         // The adapter is rebuilt from the whole list rather than
                                         // only the new page, so it always mirrors list.
                                         messageMyTodoAdapter.clearALL();
                                         messageMyTodoAdapter.addAll(list);
                                         messageMyTodoAdapter.notifyDataSetChanged();
                                         //刷新请求时间
                                         refreshRequestTime(daiBanBean);
                                     }
                                 } else {
                                     messageMyTodoAdapter.setHASMORE("加载失败");
                                 }
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                                 srl.setRefreshing(false);
                                 //去除状态
                                 ISREFRESH = false;
                                 ISLOADING = false;
                                 // A failed later page is rolled back so that the same page number
                                 // is requested next time. A failed first page keeps page at 1.
                                 if (page > 1) {
                                     page--;
                                 }
                                 KLog.i(TAG, e.toString());
                                 Utils.CustomToast(mContext, "网络错误", "error");
                                 // The footer shows "加载失败" after any network error, and the
                                 // already loaded tasks stay on screen.
                                 messageMyTodoAdapter.setHASMORE("加载失败");
                             }
                         }
                );
    }
}
