/*
 * Shows a paged list of tasks in a RecyclerView with pull-to-refresh and load-more on scroll, and
 * opens a selected task in WebActivity. getData posts the stored user fields plus page and size to
 * the DAIYUE endpoint, parses the reply with Gson into DaiBanBean, and merges its tasks into the
 * shared list that the adapter is refilled from. Tapping a task calls read, which posts the task's
 * process instance id to YUEDU; on success it calls goToWeb, which asks GOTOWEB for a page address
 * and starts WebActivity with the task fields. The fields page, list and loading are shared
 * between the refresh, scroll and response callbacks, and onResume resets page to 1 and reloads.
 */
package com.ralvolix.pm.modle_page_msg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.DaiBanBean;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_page_msg.adapter.MessageMyTodoAdapter;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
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

public class MyTodoFragmentDaiYue extends FragmentBase {
	String TAG = "MyTodoFragmentDaiYue";
	private View view;
	private Context mContext;
	private SwipeRefreshLayout srl;
	private RecyclerView rv;
	/**
	 * One-based page number sent to the server; the scroll listener increments it, and an empty or
	 * failed later page rolls it back.
	 */
	private int page = 1;
	private int size = 10;
	private MessageMyTodoAdapter messageMyTodoAdapter;
	/**
	 * Holds every task loaded so far across pages; after each response the adapter is cleared and
	 * refilled from it.
	 */
	private List<DaiBanBean.TaskBean> list = new ArrayList<>();
	/**
	 * Set true when getData sends a request and false in both callbacks, so the scroll listener
	 * does not request another page while one is pending.
	 */
	private boolean loading = false;
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		this.mContext = context;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from the first page, so returning from WebActivity shows the list
		// again from page 1.
		page = 1;
		getData();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_todo_daiban, null);
		initView();
		list = new ArrayList<>();
		if (messageMyTodoAdapter == null) {
			messageMyTodoAdapter = new MessageMyTodoAdapter(list, mContext);
		}
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv.setLayoutManager(linearLayoutManager);
		rv.setAdapter(messageMyTodoAdapter);
		messageMyTodoAdapter.addAll(list);
		messageMyTodoAdapter.notifyDataSetChanged();

		list.clear();
		messageMyTodoAdapter.setOnclick(new MessageMyTodoAdapter.OnClick() {
			@Override
			public void click(DaiBanBean.TaskBean taskBean) {
				read(taskBean);
			}
		});
		return view;
	}

	private void read(final DaiBanBean.TaskBean taskBean) {
		// The dialog stays up through both requests; read's success path leaves it open and
		// goToWeb dismisses it.
		Utils.showProgressDialog(mContext, "加载中...", true);
		Map<String, Object> map = new HashMap<>();
		map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
		map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
		map.put("ywfl", "");
		map.put("ywlb", "");
		map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
		map.put("zhbh", "");
		map.put("blqd", "app_02");
		map.put("ffbm", "");
		// Integer.parseInt throws NumberFormatException if the stored userid is not a decimal
		// integer, before any request is sent.
		map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
		map.put("lch",taskBean.processInstanceId);
		final JSONObject jsonObject = new JSONObject(map);
		KLog.i(TAG,jsonObject);
		OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.YUEDU)
				.tag(this)
				.upJson(jsonObject.toString())
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						KLog.i(TAG,s);
						 // The YUEDU reply is only logged, not checked; any successful response
						 // moves on to goToWeb.
						 goToWeb(taskBean);


					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						KLog.i(TAG,e.toString());
						Utils.dismissProgressDialog();
						Utils.CustomToast(mContext, "网络错误", "error");
					}
				});
	}

	private void initView() {
		srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		rv = (RecyclerView) view.findViewById(R.id.rv_department);

		srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The spinner is turned off at once rather than when the response arrives.
				list.clear();
				page = 1;
				getData();
				srl.setRefreshing(false);

			}
		});
		rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// Load the next page once the last item is fully visible while scrolling down
				int lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
				// Example: with 10 items at positions 0 to 9, a last fully visible position of 9
				// satisfies 9 >= 10 - 1, and a downward scroll (dy > 0) moves page from 1 to 2.
				if (lastCompletelyVisibleItem >= layoutManager.getItemCount() - 1 && dy > 0 && !loading) {
					page++;
					getData();
				}
			}
		});
	}

	private void goToWeb(final DaiBanBean.TaskBean taskBean) {
		Map<String, Object> map = new HashMap<>();
		map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
		map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
		map.put("ywfl", "");
		map.put("ywlb", "");
		map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
		map.put("zhbh", "");
		map.put("blqd", "app_02");
		// Unlike the other two requests, this one sends ffbm as "01", adds bljd, and identifies
		// the form by the task's fromkey.
		map.put("ffbm", "01");
		map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
		map.put("bljd","app_android");
		map.put("bdid", taskBean.fromkey);
		final JSONObject jsonObject = new JSONObject(map);
		KLog.i(TAG,jsonObject);
		OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.GOTOWEB)
				.tag(this)
				.upJson(jsonObject.toString())
				.execute(new MyArrayCallBack() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						KLog.i(TAG,s);
						try {
							JSONObject jsonObject1 = new JSONObject(s);
							String web_url = jsonObject1.getString("msg");
							// String.replace removes every occurrence of this path segment from
							// the returned msg, not just the first.
							if(web_url.indexOf("/app-web/pages/html/") > -1){
								web_url = web_url.replace("/app-web/pages/html/", "");
							}
							final Intent intent = new Intent(mContext, WebActivity.class);
							// An address containing "http" is used as is, with the task fields
							// appended using '&', so it must already carry a query string. Any
							// other address is prefixed with WEB_URL and gets no task fields in
							// the address, only in the extras.
							if(web_url.contains("http")) {
								intent.putExtra("web_url",web_url + "&taskid=" + taskBean.taskId + "&bpmid=" + taskBean.businessKey + "&processInstanceId=" + taskBean.processInstanceId + "&flowtype=dy");
							}else {
								intent.putExtra("web_url", OkGoNetManager.WEB_URL + web_url);
							}
							intent.putExtra("web_title", "");
							intent.putExtra("bpmid",taskBean.businessKey);
							intent.putExtra("taskid", taskBean.taskId);
							intent.putExtra("taskDefinitionKey",taskBean.taskDefinitionKey);
							intent.putExtra("flowtype","dy");
							intent.putExtra("processInstanceId", taskBean.processInstanceId);
							intent.putExtra("taskName",taskBean.taskName);
							intent.putExtra("type","0011");
							startActivity(intent);
							Utils.dismissProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							Utils.dismissProgressDialog();
							Utils.CustomToast(mContext, "网络错误", "error");
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						KLog.i(TAG,e.toString());
						Utils.dismissProgressDialog();
						Utils.CustomToast(mContext, "网络错误", "error");
					}
				});
	}

	@Override
	protected void lazyLoad() {
		// Only resets the page; the actual load happens in onResume.
		page = 1;
	}

	private void getData() {
		Map<String, Object> map = new HashMap<>();
		map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
		map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
		map.put("ywfl", "");
		map.put("ywlb", "");
		map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
		map.put("zhbh", "");
		map.put("blqd", "app_02");
		map.put("ffbm", "");
		map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
		map.put("marked","0");
		map.put("page", ""+page);
		map.put("size",""+size);
		// Captures the page this request asked for, because page may change through scrolling or
		// refresh before the callback runs.
		final int reqPage = page;
		loading = true;
		final JSONObject jsonObject = new JSONObject(map);
		KLog.i(TAG,jsonObject);
		OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.DAIYUE)
				.tag(this)
				.upJson(jsonObject.toString())
				.execute(new MyArrayCallBack() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						KLog.i(TAG, s);
						loading = false;
						try {
							Gson gson = new Gson();
							DaiBanBean businessAllData = gson.fromJson(s, DaiBanBean.class);

							// Example: page 3 comes back empty, so a toast is shown and page drops
							// back to 2, but only if it is still 3. A scroll can then request page
							// 3 again. If a refresh has already reset page to 1, it is left alone.
							// The code then falls through to the else branch, which hides the
							// empty view and refills the adapter unchanged.
							if (reqPage != 1 && businessAllData.task.size() == 0) {
								Utils.showShort(mContext, "没有更多数据");
								if (page == reqPage) {
									page--;
								}
							}
							// An empty first page clears the list and the adapter, shows the empty
							// view and returns.
							if (reqPage == 1 && businessAllData.task.size() == 0) {
								list.clear();
								messageMyTodoAdapter.clearALL();
								messageMyTodoAdapter.notifyDataSetChanged();
								view.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
								return;
							} else {
								view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
								// The first page replaces the list, and later pages append to it.
								if (reqPage == 1) {
									list.clear();
								}

								list.addAll(businessAllData.task);
								// The adapter is cleared and then given the whole list, so it
								// never holds items twice.
								messageMyTodoAdapter.clearALL();
								messageMyTodoAdapter.addAll(list);
								messageMyTodoAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							// A reply that Gson cannot parse, or one with a null task list, ends
							// up here. loading has already been reset above.
							KLog.e(TAG, "待阅数据解析失败" + e.getMessage());
							Utils.CustomToast(mContext, "数据加载失败", "error");
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						loading = false;
						// Same rollback as for an empty page, so a failed page number can be
						// requested again on the next scroll.
						if (reqPage != 1 && page == reqPage) {
							page--;
						}
						KLog.i(TAG,e.toString());
						Utils.CustomToast(mContext, "网络错误", "error");
					}
				});
	}

}
