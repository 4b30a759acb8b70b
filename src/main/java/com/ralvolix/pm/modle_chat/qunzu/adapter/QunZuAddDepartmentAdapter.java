/*
 * Shows a pickable list of departments and turns department ticks into a member selection. Ticked
 * ids are kept in selectDeptid as a comma-terminated string. Each tick or untick posts the
 * affected department ids to the server, and the persons in the reply are merged into or removed
 * from mList_select_end, skipping anyone in mList_select_basic. After a successful reply the
 * hosting context, which must implement OnChangeDepartmentistener, gets the new list, an EventBus
 * message asks for a count refresh and the rows are rebound. A failed request rolls the ticks
 * back.
 */
package com.ralvolix.pm.modle_chat.qunzu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TXDepartmentBean;
import com.ralvolix.pm.bean.TXPersonBean;
import com.ralvolix.pm.modle_chat.qunzu.activity.QunZuAddDeptmentActivity;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.holder.QunZuAddCompanyHolder;
import com.ralvolix.pm.modle_chat.qunzu.utils.QunZuUtils;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QunZuAddDepartmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * isAll comes from the caller: "1" ticks every listed department at creation, "-1" unticks
     * them all and drops their members, and any other value starts with nothing requested.
     */
    public String TAG = QunZuAddDepartmentAdapter.class.getSimpleName(), isAll;
    public List<TXDepartmentBean.DataBean> list;
    public Context mContext;
    private TXPersonBean txPersonBean;
    /**
     * Ticked department ids, each followed by a comma, e.g. "12,3,"; an empty string means nothing
     * is ticked. isTicked and untick rely on this trailing-comma form.
     */
    public String selectDeptid = "";
    public OnChangeDepartmentistener mOnChangeDepartmentistener;
    /**
     * Members who cannot be picked here: the user's own entry plus the base list, both read from
     * QunZuBean at construction. Department replies never add them, and removals never touch them.
     */
    private List<QunZuChengYuan> mList_select_basic = new ArrayList<>();
    private List<QunZuChengYuan> mList_select_start = new ArrayList<>();
    /**
     * Working selection, copied from QunZuBean's add list at construction; it is what the listener
     * receives and what is saved back before a department's detail screen opens.
     */
    private List<QunZuChengYuan> mList_select_end = new ArrayList<>();

    public QunZuAddDepartmentAdapter(List<TXDepartmentBean.DataBean> list, Context context, String isAll) {
        super();
        this.mContext = context;
        this.list = new ArrayList<>();
        this.list = list;
        this.isAll = isAll;
        //不可选和自己
        mList_select_basic = new ArrayList<>();
        mList_select_basic.addAll(QunZuBean.getmList_selectSelf());
        mList_select_basic.addAll(QunZuBean.getmList_select_base());
        mList_select_start = QunZuBean.getmList_selectAdd();
        mList_select_end.addAll(mList_select_start);
        // The context is cast to the listener, so a host that does not implement
        // OnChangeDepartmentistener fails here with ClassCastException.
        mOnChangeDepartmentistener = (OnChangeDepartmentistener) context;
        // isAll must not be null. For "1" all listed ids are ticked in one string and fetched in
        // one request, e.g. departments 12 and 3 give "12,3,".
        if (isAll.equals("1")) {
            for (TXDepartmentBean.DataBean dataBean :
                    list) {
                selectDeptid = selectDeptid + dataBean.deptid + ",";
                KLog.i(TAG, "selectDeptid:==" + selectDeptid);
            }
            initPresonData(selectDeptid, true);
        } else if (isAll.equals("-1")) {
            // For "-1" nothing stays ticked, and one request for all listed ids removes their
            // members from the selection; if it fails, onError ticks them all back.
            selectDeptid = "";
            String remove = "";
            for (TXDepartmentBean.DataBean dataBean :
                    list) {
                remove = remove + dataBean.deptid + ",";
                KLog.i(TAG, "remove:==" + remove);
            }
            initPresonData(remove, false);
        }
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        QunZuAddCompanyHolder viewHolder = (QunZuAddCompanyHolder) holder;
        KLog.i(TAG, selectDeptid + "  " + list.get(position).deptid);
        // Ticked rows are grey and their count label gets type "0", which ignores taps; unticked
        // rows are blue and the label opens the department's detail screen.
        if (isTicked(list.get(position).deptid + "")) {

            viewHolder.iv_select.setImageResource(R.mipmap.select_yes);
            viewHolder.v_fg.setBackgroundColor(Color.parseColor("#bbbbbb"));
            viewHolder.tv_num.setTextColor(Color.parseColor("#bbbbbb"));
            itemClickListener(viewHolder.tv_num, list.get(position), "0");
        } else {
            viewHolder.iv_select.setImageResource(R.mipmap.select_no);
            viewHolder.v_fg.setBackgroundColor(Color.parseColor("#2398ee"));
            viewHolder.tv_num.setTextColor(Color.parseColor("#2398ee"));
            itemClickListener(viewHolder.tv_num, list.get(position), "1");
        }

        viewHolder.tv_name.setText(list.get(position).deptname);
        itemClickListener(viewHolder.rl_item_select, list.get(position));
    }

    private void itemClickListener(final RelativeLayout rl_item_select, final TXDepartmentBean.DataBean msgInfo) {

        rl_item_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("QunZuAddCompanyAdapter", "selectDeptid===" + selectDeptid);
                KLog.e("QunZuAddCompanyAdapter", "msgInfo.deptid===" + msgInfo.deptid);
                // Matching the whole id between separators means the id is removed together with
                // its separator, so the string stays comma-terminated.
                if (isTicked(msgInfo.deptid + "")) {
                    selectDeptid = untick(msgInfo.deptid + "");
                    // The tick changes before the reply arrives; onSuccess compares it with isAdd
                    // to drop a reply that the user has since overridden, and onError reverses it.
                    initPresonData(msgInfo.deptid + ",", false);
                } else {
                    selectDeptid = selectDeptid + msgInfo.deptid + ",";
                    initPresonData(msgInfo.deptid + ",", true);
                }
            }
        });
    }

    private boolean isTicked(String deptid) {
        // Prefixing a comma lets the first id match, and wrapping the id in commas stops partial
        // matches: for "12,3," the text ",12,3," contains ",3," but not ",2,".
        return ("," + selectDeptid).contains("," + deptid + ",");
    }

    private String untick(String deptid) {
        // Replaces ",id," with a single comma and drops the added leading one: removing 3 from
        // "12,3," gives ",12," and then "12,".
        return ("," + selectDeptid).replace("," + deptid + ",", ",").substring(1);
    }

    private void itemClickListener(final TextView tv_num, final TXDepartmentBean.DataBean msgInfo, final String type) {
        tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("1")) {
                    Intent intent = new Intent(mContext, QunZuAddDeptmentActivity.class);
                    intent.putExtra("deptid", msgInfo.deptid);
                    intent.putExtra("deptname", msgInfo.deptname);
                    intent.putExtra("deptzz", msgInfo.deptzz);
                    intent.putExtra("depttitle", "部门职责");
                    // Before the detail screen opens, the current selection is stored in
                    // QunZuBean's shared add list so that screen starts from it; an empty
                    // selection clears the shared list instead.
                    if (mList_select_end.size() > 0) {
                        KLog.e("保存Add");
                        QunZuBean.setmList_selectAdd(mList_select_end);
                    } else {
                        QunZuBean.mList_selectAdd.clear();
                    }
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public interface OnChangeDepartmentistener {
        public void onChangeDepartmentSelect(List<QunZuChengYuan> list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflate = View.inflate(parent.getContext(), R.layout.item_qunchat_company, null);
        QunZuAddCompanyHolder holder = new QunZuAddCompanyHolder(inflate);
        return holder;
    }

    /**
     * 根据部门id获取员工信息
     */
    private void initPresonData(final String deptid, final boolean isAdd) {
        String bmbm = "";

        HashMap<String, Object> map = new HashMap<>();
        // Strips the trailing comma for the bmbm field, so "12,3," is sent as "12,3". A deptid of
        // one character or less leaves bmbm empty.
        if (deptid.length() > 1) {
            bmbm = deptid.substring(0, deptid.length() - 1);
        }
        try {
            // Caller details come from the stored "UserXx" JSON. If it cannot be parsed, the error
            // is only printed and the request still goes out with whatever fields were put before
            // the failure.
            JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            map.put("zxbm", jsonObject.get("zxjgbm").toString());
            map.put("jgbm", jsonObject.get("jgbm").toString());
            map.put("userid", Integer.parseInt(jsonObject.get("userid").toString()));
            map.put("ywfl", "01");
            map.put("ywlb", "01");
            map.put("zhbh", "");
            map.put("blqd", "app_02");
            map.put("ffbm", "32");
            map.put("bmbm", bmbm);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject(map);
        KLog.d(TAG, jsonObject.toString());
        // Requests are tagged with this adapter, so OkGo can cancel them by that tag.
        OkGo.post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.TX).tag(this).upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        KLog.json(TAG, response);
                        // Drops a stale reply for a single department: with deptid "12," the only
                        // comma is the last character, and if 12's tick no longer matches isAdd,
                        // the user toggled it again before the reply came. Multi-id requests such
                        // as "12,3," skip this check.
                        if (deptid.indexOf(",") == deptid.length() - 1 && isTicked(deptid.substring(0, deptid.length() - 1)) != isAdd) {
                            return;
                        }
                        Gson gson = new Gson();
                        txPersonBean = gson.fromJson(response, TXPersonBean.class);
                        KLog.json(TAG, "txPersonBean.data.size:" + txPersonBean.data.size());

                        if (isAdd) {
                            for (TXPersonBean.DataBean dataBean :
                                    txPersonBean.data) {
                                // Skips people already selected or not selectable, so repeated
                                // ticks of overlapping departments add nobody twice.
                                if (QunZuUtils.isContain(mList_select_end, dataBean.userid) || QunZuUtils.isContain(mList_select_basic, dataBean.userid)) {

                                } else {
                                    QunZuChengYuan qunZuChengYuan = new QunZuChengYuan();
                                    qunZuChengYuan.setId(dataBean.userid);
                                    qunZuChengYuan.setName(dataBean.username);
                                    KLog.e(TAG, "dataBean.username");
                                    mList_select_end.add(qunZuChengYuan);
                                }
                            }
                            mOnChangeDepartmentistener.onChangeDepartmentSelect(mList_select_end);
                        } else {
                            for (TXPersonBean.DataBean dataBean :
                                    txPersonBean.data) {

                                // Removal only touches the working selection; members of
                                // mList_select_basic stay as they are.
                                if (QunZuUtils.isContain(mList_select_end, dataBean.userid)) {
                                    mList_select_end = QunZuUtils.remove(mList_select_end, dataBean.userid);
                                }
                            }
                            mOnChangeDepartmentistener.onChangeDepartmentSelect(mList_select_end);
                        }
                        //发通知，更新人数
                        EventBus.getDefault().post(new Notify.Message(Notify.SELECT_DEPTATMENT_NUM));
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                        // Reverses the tick change for each id in the failed request: a failed add
                        // unticks the id, and a failed removal ticks it again. split drops the
                        // trailing empty piece, and the length check skips empty ids.
                        for (String id : deptid.split(",")) {
                            if (isAdd && isTicked(id)) {
                                selectDeptid = untick(id);
                            } else if (!isAdd && id.length() > 0 && !isTicked(id)) {
                                selectDeptid = selectDeptid + id + ",";
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
    }

}
