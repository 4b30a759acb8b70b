/*
 * Lists one department's staff and lets the user tick individual people into a group-member
 * selection. mList_select_end starts as a copy of QunZuBean's shared add list. The constructor can
 * select or clear every listed person, and each tap toggles one person through initPerson. Every
 * change is reported to the hosting context, which must implement OnChangeStaffNumListener,
 * followed by an EventBus count message and a full rebind.
 */
package com.ralvolix.pm.modle_chat.qunzu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TXPersonBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.holder.QunZuAddStaffholder;
import com.ralvolix.pm.modle_chat.qunzu.utils.QunZuUtils;
import com.ralvolix.pm.notify.Notify;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QunZuAddStaffAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    public String dpt, TAG = "QunZuAddStaffAdapter", isAll;
    public List<TXPersonBean.DataBean> list;
    public OnChangeStaffNumListener mOnChangeStaffNumListener;
    /**
     * People who cannot be picked: the user's own entry and the base list from QunZuBean. They
     * show a distinct tick icon, and taps on them change nothing.
     */
    private List<QunZuChengYuan> mList_select_basic = new ArrayList<>();
    private List<QunZuChengYuan> mList_select_start = new ArrayList<>();
    private List<QunZuChengYuan> mList_select_end = new ArrayList<>();

    public QunZuAddStaffAdapter(List<TXPersonBean.DataBean> list, Context context, String dpt, String isAll) {
        super();
        this.mContext = context;
        this.list = new ArrayList<>();
        this.list = list;
        this.dpt = dpt;
        this.isAll = isAll;

        KLog.e(TAG, "QunZuBean.mList_select==" + QunZuBean.mList_select.size());
        KLog.e(TAG, "QunZuBean.mList_selectAdd==" + QunZuBean.mList_selectAdd.size());
        mList_select_basic.clear();
        mList_select_basic.addAll(QunZuBean.getmList_selectSelf());
        mList_select_basic.addAll(QunZuBean.getmList_select_base());
        mList_select_start.clear();
        // The start list is this adapter's own ArrayList filled from the shared list, so the clear
        // calls here do not empty QunZuBean.mList_selectAdd.
        mList_select_start.addAll(QunZuBean.mList_selectAdd);
        mList_select_end.clear();
        mList_select_end.addAll(mList_select_start);
        mOnChangeStaffNumListener = (OnChangeStaffNumListener) context;
        // isAll must not be null. "1" selects every listed person and "-1" removes them all; both
        // report to the listener with its isAll flag set to true.
        if (isAll.equals("1")) {
            KLog.e(TAG, "全选");
            initPerson(list, true, true);
        } else if (isAll.equals("-1")) {
            initPerson(list, false, true);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QunZuAddStaffholder viewHolder = (QunZuAddStaffholder) holder;

        // The unselectable check comes first, so a person in both lists shows the locked icon
        // rather than a plain tick.
        if (QunZuUtils.isContain(mList_select_basic, list.get(position).userid)) {
            viewHolder.iv_select.setImageResource(R.mipmap.select_unyes);
        } else if (QunZuUtils.isContain(mList_select_end, list.get(position).userid)) {
            viewHolder.iv_select.setImageResource(R.mipmap.select_yes);
        } else {
            viewHolder.iv_select.setImageResource(R.mipmap.select_no);
        }

        viewHolder.tv_name.setText(list.get(position).username);
        viewHolder.tv_zw.setText(list.get(position).type);
        itemClickListener(viewHolder, list.get(position));
    }

    private void itemClickListener(final QunZuAddStaffholder holder, final TXPersonBean.DataBean msgInfo) {
        // A fresh listener is set on each bind, replacing the one left on a recycled holder from
        // its previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("QunZuAddStaffAdapter", "msgInfo.userid===" + msgInfo.userid);
                // Reloads the selection from QunZuBean's shared add list before toggling, so the
                // tap works on the shared state rather than on this adapter's earlier copy.
                mList_select_end.clear();
                mList_select_end.addAll(QunZuBean.getmList_selectAdd());
                if (QunZuUtils.isContain(mList_select_basic, msgInfo.userid)) {
                } else {
                    List<TXPersonBean.DataBean> arrayList = new ArrayList<TXPersonBean.DataBean>();
                    arrayList.add(msgInfo);
                    //如果包含则取消，如果不包含则选中
                    if (QunZuUtils.isContain(mList_select_end, msgInfo.userid)) {
                        initPerson(arrayList, false, false);
                    } else {
                        initPerson(arrayList, true, false);
                    }
                }
            }
        });
    }

    /**
     * @param list  //选中员工
     * @param isAdd true 添加  false 移除
     * @param isAll
     */
    private void initPerson(List<TXPersonBean.DataBean> list, boolean isAdd, boolean isAll) {
        if (isAdd) {
            for (TXPersonBean.DataBean dataBean :
                    list) {
                // Adding skips anyone already selected or unselectable, so this path adds each id
                // at most once.
                if (QunZuUtils.isContain(mList_select_end, dataBean.userid)) {

                } else {
                    if (QunZuUtils.isContain(mList_select_basic, dataBean.userid)) {

                    } else {
                        QunZuChengYuan qunZuChengYuan = new QunZuChengYuan();
                        qunZuChengYuan.setId(dataBean.userid);
                        qunZuChengYuan.setName(dataBean.username);
                        mList_select_end.add(qunZuChengYuan);
                    }
                }
            }
            //判断基础数据是否包含  若不包含则添加  否则skip
        } else {
            for (TXPersonBean.DataBean dataBean :
                    list) {
                if (QunZuUtils.isContain(mList_select_end, dataBean.userid)) {
                    mList_select_end = QunZuUtils.remove(mList_select_end, dataBean.userid);
                }
            }
        }
        // isAll is true only for the constructor's bulk calls and false for single taps, which
        // lets the listener tell them apart.
        mOnChangeStaffNumListener.onChangeStaffSelect(mList_select_end, isAll);
        //发通知，更新人数
        EventBus.getDefault().post(new Notify.Message(Notify.SELECT_DEPTATMENT_NUM));
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflate = View.inflate(parent.getContext(), R.layout.item_qunchat_person, null);
        QunZuAddStaffholder holder = new QunZuAddStaffholder(inflate);
        return holder;
    }

    public interface OnChangeStaffNumListener {
        public void onChangeStaffSelect(List<QunZuChengYuan> list, boolean isAll);
    }
}
