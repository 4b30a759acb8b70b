/*
 * Builds a work page with a team spinner and a vertical list fed by two JSON arrays: one of count
 * entries and one of grouped work items. When the view is created, initData fills the list from
 * the arrays cached under "sjgjjusers" and "sybbworks". Each onResume then posts the user-count
 * request, which caches and parses its reply and only then posts the work-items request, whose
 * reply is cached, parsed and bound through a new adapter. The fields list_center and list_buttom
 * are shared by the parsers and both callbacks, so the final adapter combines the results of the
 * two requests.
 */
package com.ralvolix.pm.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.adapter.WorkPageAdapter;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJob;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCount;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCountArr;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonArrayCallBack;
import com.ralvolix.pm.utils.ACache;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentWork extends FragmentBase {
	/**
	 * isPrepared and mHasLoadedOnce are the gate flags that lazyLoad checks before it calls
	 * initData.
	 */
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	/**
	 * Set in onAttach, which the framework runs before onCreateView, so initData can use it for
	 * the adapters and Utils lookups.
	 */
	private Context mContext;
	private String TAG = "MainFragmentWork";
	private AppCompatSpinner acSpn_team;
	public TextView tv_tilte;
	public ImageView iv_tilte;
    public RelativeLayout rv_title;
	public RecyclerView rv;
	public List<String> list_team;
	public List<WorkSjgjjUsersCountArr> list_center;
	public List<WorkBeibeiJobArr> list_buttom;
	public WorkPageAdapter adapter;
	public LinearLayoutManager llLayoutManager;
	private View view=null;
	private ACache mCache;
	@Override
	protected void lazyLoad() throws JSONException {
		// All three conditions must hold: the view is prepared, the page is visible and nothing
		// has been loaded yet. Otherwise it returns without loading.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		KLog.d(TAG, "lazyload");
		initData();
	}
	/**
	 * The position goes into the arguments Bundle because the framework restores arguments when it
	 * recreates the fragment.
	 */
	public static MainFragmentWork instantiation(int position) {
		MainFragmentWork fragment = new MainFragmentWork();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		mCache  = OaApplication.mACache;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The root is not attached here because the fragment manager attaches the returned view
		// itself.
		view = inflater.inflate(R.layout.layout_fragment_work, container, false);
		acSpn_team =  view.findViewById(R.id.acSpn_team);
		rv =  view.findViewById(R.id.rv_homepage);
		iv_tilte =  view.findViewById(R.id.iv_title);
		tv_tilte =  view.findViewById(R.id.tv_title);
		rv_title =  view.findViewById(R.id.rv_title);
        isPrepared = false;
		// initData runs here so the list shows cached content at once, before any network reply.
		initData();
		return view;
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// The root view exists only after onCreateView. When this page is not the current menu
		// page, it is hidden with GONE.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binds annotated views and event handlers into this fragment, using the view inflated in
		// onCreateView.
		ViewUtils.inject(this, view);  //inject view and event

	}

	
	@Override
	public void onResume() {
		super.onResume();
		JSONArray sjgjjusers;
		JSONArray sybbworks;
		sjgjjusers  = mCache.getAsJSONArray("sjgjjusers");
		sybbworks  = mCache.getAsJSONArray("sybbworks");
		// The dialog shows when either cache is missing or empty. For example, three cached count
		// entries but no "sybbworks" still shows it. The request below is sent in every case.
		if(sjgjjusers ==null||(sjgjjusers!=null && sjgjjusers.length()==0)
				||sybbworks ==null||(sybbworks!=null && sybbworks.length()==0)){
			Utils.showProgressDialog(mContext,"加载中...",true);
		}
		getSjgjjUsers();

	}


	/**
	 * 初始化数据
	 */
	private void initData() {

		String team = "示例软件科技股份有限公司";
		// A "zxjgbm" value of "02" selects the second team name. Any other value keeps the first.
		if(Utils.getMsg(mContext, "zxjgbm").equals("02")){
			team = "示例住房公积金管理中心";
		}else{
			team = "示例软件科技股份有限公司";
		}
		tv_tilte.setText("示例软件科技股份有限公司");
		list_team = new ArrayList<>();
		list_team.add(team);
		// The spinner always holds exactly one entry, the team chosen above.
		ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,list_team);
		// 设置下拉列表的风格
		arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将适配器添加到下拉列表上
		acSpn_team.setAdapter(arr_adapter);

		// Fresh empty lists are created so the adapter gets non-null lists when a cache is absent.
		// The parsers fill these same list objects in place, so entries parsed before a JSON error
		// stay in them.
		list_center = new ArrayList<>();
		list_buttom = new ArrayList<>();
		JSONArray sjgjjusers;
		JSONArray sybbworks;
		sjgjjusers  = mCache.getAsJSONArray("sjgjjusers");
		sybbworks  = mCache.getAsJSONArray("sybbworks");
		if(sjgjjusers !=null&&sjgjjusers.length()>=1){
			try {
				list_center = getList_center(sjgjjusers);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(sybbworks !=null&&sybbworks.length()>=1){
			try {
				list_buttom = getList_buttom(sybbworks);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter = new WorkPageAdapter(list_center, list_buttom, mContext);

		llLayoutManager = new LinearLayoutManager(mContext);
		llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv.setLayoutManager(llLayoutManager);
		rv.setAdapter(adapter);
	}

	/**
	 * Clears list_center, then appends one entry per array element and returns that same list.
	 * Each "value" string is split into one item per character: "1203" becomes four items with num
	 * "1", "2", "0", "3". A missing title, ret, id, url or jumptitle key throws JSONException.
	 */
	private List<WorkSjgjjUsersCountArr> getList_center(JSONArray sjgjjusers) throws JSONException {
		list_center.clear();
		for (int i = 0; i < sjgjjusers.length(); i++) {
			List<WorkSjgjjUsersCount> list_sjgjj_userscount_num = new ArrayList<>();
			WorkSjgjjUsersCountArr workSjgjjUsersCountArr = new WorkSjgjjUsersCountArr();
			JSONObject sjgjjuser = sjgjjusers.getJSONObject(i);
			// 每一位数字单独作为一项
			char[] values = sjgjjuser.getString("value").toCharArray();
			for (int j = 0; j < values.length; j++) {
				JSONObject jo = new JSONObject();
				jo.put("num","" + values[j]);
				WorkSjgjjUsersCount bean = new WorkSjgjjUsersCount(jo);
				list_sjgjj_userscount_num.add(bean);
			}

			workSjgjjUsersCountArr.setTitle(sjgjjuser.get("title").toString());
			workSjgjjUsersCountArr.setRet(sjgjjuser.get("ret").toString());
			workSjgjjUsersCountArr.setId(sjgjjuser.get("id").toString());
			workSjgjjUsersCountArr.setUrl(sjgjjuser.get("url").toString());
			workSjgjjUsersCountArr.setJumptitle(sjgjjuser.get("jumptitle").toString());
			workSjgjjUsersCountArr.setList_sjgjj_userscount_num(list_sjgjj_userscount_num);

			list_center.add(workSjgjjUsersCountArr);
		}
		return list_center;
	}

	/**
	 * Clears list_buttom and appends one group per element, using the element's "title" as the
	 * project. Each entry of its "papi" array becomes a WorkBeibeiJob: "mc" is renamed to title,
	 * "imageurl" to img_url, and bm, url and tznum are copied as strings.
	 */
	private List<WorkBeibeiJobArr> getList_buttom(JSONArray sybbworks) throws JSONException {
		list_buttom.clear();
		for (int i = 0; i < sybbworks.length(); i++) {
			List<WorkBeibeiJob> list_buttom_info = new ArrayList<>();
			WorkBeibeiJobArr workBeibeiJobArr = new WorkBeibeiJobArr();
			JSONObject sybbwork = sybbworks.getJSONObject(i);
			JSONArray papis = sybbwork.getJSONArray("papi");
			for (int j = 0; j < papis.length(); j++) {
				JSONObject obj = papis.getJSONObject(j);
				JSONObject jo = new JSONObject();
				KLog.json(TAG,obj.toString());
				jo.put("bm",obj.get("bm").toString());
				jo.put("title",obj.get("mc").toString());
				jo.put("img_url",obj.get("imageurl").toString());
				jo.put("url",obj.get("url").toString());
				jo.put("tznum",obj.get("tznum").toString());
				WorkBeibeiJob bean = new WorkBeibeiJob(jo);
				list_buttom_info.add(bean);
			}
			workBeibeiJobArr.setProject(sybbwork.get("title").toString());
			workBeibeiJobArr.setList_buttom_info(list_buttom_info);
			list_buttom.add(workBeibeiJobArr);
		}
		return list_buttom;
	}
	/**
	 * 请求用户数统计，成功后缓存并继续请求工作项目
	 */
	private void getSjgjjUsers() {
		// The list is reset before the request. onSuccess then reassigns it with the parsed
		// result.
		list_center = new ArrayList<>();
		Map<String, String> maps = new HashMap<String, String>();
		try {
			// If "UserXx" fails to parse or a key is missing, the remaining puts are skipped, and
			// the request is still sent with whatever keys were already added.
			JSONObject userxx = new JSONObject(Utils.getMsg(getActivity(), "UserXx"));
			maps.put("zxbm", userxx.get("zxjgbm").toString());
			maps.put("userid", userxx.get("userid").toString());
			maps.put("grbh", userxx.get("grbh").toString());
			maps.put("jgbm", userxx.get("jgbm").toString());
			// When the stored user info has no "qycode", a fixed default code is sent instead.
			if(!userxx.has("qycode")){
				maps.put("qycode", "examplecorp");
			}else{
				maps.put("qycode", userxx.get("qycode").toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jsonObject = new JSONObject(maps);
		KLog.i(TAG, "jsonObject" + jsonObject);
		KLog.i(TAG, "url" + OkGoNetManager.APP_URL + OkGoNetManager.SJGJJUSERS);
        // Tagging the request with this fragment lets OkGo cancel it by tag.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.SJGJJUSERS)
        .tag(this)
        .upJson(jsonObject.toString())
        .execute(new MyStringJsonArrayCallBack(){

			@Override
			public void onSuccess(String s, Call call, Response response) {
				KLog.i(TAG, "success" + s);
				JSONArray sjgjjusers;
				try {
					sjgjjusers = new JSONArray(s);
					KLog.i(TAG, "success2" + sjgjjusers);
					// The raw array is cached before parsing, so the next initData can read it
					// even if parsing here fails.
					mCache.put("sjgjjusers", sjgjjusers);
					list_center = getList_center(sjgjjusers);
					// The work-items request starts only after this success, so the adapter it
					// builds includes the list_center just parsed.
					getSybbWorks();
				} catch (JSONException e) {
					e.printStackTrace();
					// The dialog is dismissed here because getSybbWorks will not run to close it.
					Utils.dismissProgressDialog();
				}
			}
			
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				KLog.i(TAG, "error" + e.getMessage());
				Utils.CustomToast(mContext, "网络错误", "error");

				Utils.dismissProgressDialog();
			}
        	
        });
	}

	/**
	 * 请求工作项目列表，成功后缓存并刷新列表
	 */
	public void getSybbWorks() {
		// The list is reset before the request. The success callback assigns the parsed groups to
		// it.
		list_buttom = new ArrayList<>();
		Map<String, String> maps = new HashMap<String, String>();
		// These fixed request parameters are sent together with the stored userid and "zxjgbm".
		maps.put("ffbm", "300");
		maps.put("bm", "01");
		maps.put("czlx", "01");
		maps.put("paraent", "0");
		maps.put("userid", Utils.getMsg(mContext, "userid"));
		maps.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
		JSONObject jsonObject = new JSONObject(maps);
		KLog.i(TAG, jsonObject);
        OkGo.post(OkGoNetManager.APP_URL
        + OkGoNetManager.MINE
        )
        .tag(this)
        .upJson(jsonObject.toString())
         .execute(new MyArrayCallBack(){

			@Override
			public void onSuccess(String s, Call call, Response response) {
         		// The dialog is dismissed first, so it closes even when the body below fails to
         		// parse.
         		Utils.dismissProgressDialog();
				KLog.i(TAG, s);
				JSONObject result;
				try {
					result = new JSONObject(s);
					KLog.d(TAG, result);
					try {
						// The groups come from the reply's "data" array. A missing key throws and
						// skips caching and the list refresh.
						JSONArray sybbworks = result.getJSONArray("data");
						mCache.put("sybbworks", sybbworks);
						list_buttom = getList_buttom(sybbworks);
						adapter = new WorkPageAdapter(list_center, list_buttom, mContext);
						adapter.notifyDataSetChanged();

						// A new layout manager is created together with the new adapter, and both
						// are bound to the RecyclerView.
						llLayoutManager = new LinearLayoutManager(mContext);
						llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
						rv.setLayoutManager(llLayoutManager);
						rv.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				KLog.e(TAG, e.getMessage());

				// Closes the dialog on a failed work-items request, the only place it closes when
				// that request errors.
				Utils.dismissProgressDialog();
			}
        	
        });
	}

}
