/*
 * Shows a row of selectable labels and a vertical list of records, both first filled from beans
 * passed to the constructor. onCreateView finds the label view and the list, and onActivityCreated
 * then fills the labels and builds the first list. Selecting a label posts a JSON request built
 * from the stored department and date plus that label's bs value. A reply with records replaces
 * the list's adapter, and the adapter, layout manager and response bean are fields that each load
 * overwrites.
 */
package com.ralvolix.pm.modle_page_work.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_page_work.adapter.AntendanceCountInfoAdapter;
import com.ralvolix.pm.modle_page_work.bean.AntendanceInfoBean;
import com.ralvolix.pm.modle_page_work.bean.AntendanceLabelBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AttendanceFragmentYiDaKa extends FragmentBase {

	String TAG = "AttendanceFragmentYiDaKa";

	private Context mContext;
	private LabelsView lsv;
	private View view;

	private SwipeRefreshLayout srl;

	private RecyclerView rv;
	public AntendanceCountInfoAdapter adapter;
	public LinearLayoutManager llLayoutManager;

	private AntendanceLabelBean antendanceLabelBean = new AntendanceLabelBean();
	private AntendanceInfoBean antendanceInfoBeanYi = new AntendanceInfoBean();

	private boolean isRefresh = false;
	private boolean mHasLoadedOnce;
	private boolean isPrepared;

	/**
	 * Returns at once unless isPrepared, the inherited isVisible and mHasLoadedOnce are all true.
	 */
	@Override
	protected void lazyLoad() {
		if(!isPrepared || !isVisible || !mHasLoadedOnce){
			return;
		}
	}

	public AttendanceFragmentYiDaKa() {
	}

	/**
	 * getNewData sends dqrq as shijian and deptid as deptid, but it takes bs from the chosen label
	 * rather than from this field.
	 */
	private String bs;
	private String dqrq;
	private String deptid;

	/**
	 * The system rebuilds fragments with the no-argument constructor, so after such a rebuild
	 * these three strings are null and both beans are the empty defaults from the field
	 * initializers.
	 */
	@SuppressLint("ValidFragment")
	public AttendanceFragmentYiDaKa(String bs, String dqrq, String deptid, AntendanceLabelBean antendanceLabelBean, AntendanceInfoBean antendanceInfoBeanYi) {
		this.bs = bs;
		this.dqrq = dqrq;
		this.deptid = deptid;
		this.antendanceLabelBean = antendanceLabelBean;
		this.antendanceInfoBeanYi = antendanceInfoBeanYi;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_fragment_attendance_yidaka, null);
		lsv = (LabelsView) view.findViewById(R.id.labels);
		rv = view.findViewById(R.id.rv_homepage);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setData and getData both use lsv and rv, so they must run after onCreateView has found
		// those views.
		setData();//设置标签数据
		getData();

	}
	/**
	 * Holds the bean parsed from the latest successful getNewData reply.
	 */
	AntendanceInfoBean antendanceInfoBean = new AntendanceInfoBean();
	private void setData(){
		// Each label reads mc followed by rs in brackets, so an entry with mc "Day" and rs 4 shows
		// "Day(4)".
		lsv.setLabels(antendanceLabelBean.data, new LabelsView.LabelTextProvider<AntendanceLabelBean.DataBean>() {
			@Override
			public CharSequence getLabelText(TextView label, int position, AntendanceLabelBean.DataBean data) {
				return data.mc+"("+data.rs+")";
			}
		});

		lsv.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
			@Override
			public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
				KLog.d(TAG,"position:"+position);
				KLog.d(TAG,"label:"+label.getText());
				KLog.d(TAG,"isSelect:"+isSelect);
				// A selected label turns white and starts a reload with the bs of the entry at the
				// same position in antendanceLabelBean.data. A deselected label goes back to black
				// and sends no request.
				if (isSelect) {
					label.setTextColor(Color.parseColor("#FFFFFF"));
					getNewData(antendanceLabelBean.data.get(position).bs);
				} else {
					label.setTextColor(Color.parseColor("#000000"));
				}
			}
		});
	}
	private void getData(){
		// The list is built only when the passed-in bean has at least one record; otherwise rv
		// gets no adapter or layout manager here.
		if(antendanceInfoBeanYi.data != null && antendanceInfoBeanYi.data.size() >=1){
			adapter = new AntendanceCountInfoAdapter(antendanceInfoBeanYi.data,mContext);
			//第一步 设置布局管理器
			llLayoutManager = new LinearLayoutManager(mContext);
			//2.设置布局管理器（必须）
			llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			rv.setLayoutManager(llLayoutManager);
			rv.setAdapter(adapter);
		}
	}
	private void getNewData(String bs) {
		Map k = new HashMap();
		k.put("ffbm", "34");
		k.put("jgbm", Utils.getMsg(mContext, "jgbm"));
		k.put("zxbh", "");
		k.put("deptid", deptid);
		k.put("bs", bs);
		// userid is stored as text and sent as an int, so a stored value that is not a whole
		// number makes Integer.parseInt throw NumberFormatException before any request goes out.
		k.put("userid",Integer.parseInt(Utils.getMsg(mContext, "userid")));
		k.put("ywlb","99");
		k.put("shijian",dqrq);
		k.put("blqd","app_02");
		k.put("khbh",Utils.getMsg(mContext, "khbh"));
		// grbh is sent with the same stored khbh value as khbh.
		k.put("grbh",Utils.getMsg(mContext, "khbh"));
		k.put("ywfl","09");
		k.put("zxbm",Utils.getMsg(mContext, "zxjgbm"));
		JSONObject jsonObject = new JSONObject(k);
		KLog.d(TAG,jsonObject.toString());
		// Tagging the request with this fragment lets OkGo cancel it by tag.
		OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.RLZYGL)
				.tag(this)
				.upJson(jsonObject.toString())
				.execute(new MyArrayCallBack() {
					@Override
					public void onSuccess(String body, Call call, Response response) {
						KLog.d(TAG,body);
						antendanceInfoBean = new Gson().fromJson(body, AntendanceInfoBean.class);
						// A missing or empty data list leaves the previous adapter, and so the
						// previous rows, on screen.
						if(antendanceInfoBean.data != null && antendanceInfoBean.data.size() >=1){
							adapter = new AntendanceCountInfoAdapter(antendanceInfoBean.data,mContext);
							//第一步 设置布局管理器
							llLayoutManager = new LinearLayoutManager(mContext);
							//2.设置布局管理器（必须）
							llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
							rv.setLayoutManager(llLayoutManager);
							rv.setAdapter(adapter);
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						KLog.d(TAG,e.toString());
					}
				});
	}
}
