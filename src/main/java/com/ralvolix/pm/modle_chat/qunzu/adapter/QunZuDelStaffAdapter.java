/*
 * Shows the currently chosen members, each with a remove control. A tap moves the person from list
 * into list_del, hands the shortened list to the hosting context, which must implement
 * OnChangeStaffDelListener, posts an EventBus message and rebinds. When the stored "xgqz" value is
 * present, QunZuBean's shared add list is also replaced by everyone removed so far.
 */
package com.ralvolix.pm.modle_chat.qunzu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.holder.QunZuDelStaffholder;
import com.ralvolix.pm.modle_chat.qunzu.utils.QunZuUtils;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QunZuDelStaffAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    /**
     * list_del collects every person removed since this adapter was created, in tap order.
     */
    public List<QunZuChengYuan> list, list_del = new ArrayList<>();
    public String TAG = "QunZuDelStaffAdapter";
    public OnChangeStaffDelListener mOnChangeStaffDelListener;
    private List<QunZuChengYuan> mList_select_basic = new ArrayList<>();
    private List<QunZuChengYuan> mList_select_start = new ArrayList<>();

    public QunZuDelStaffAdapter(List<QunZuChengYuan> list, Context context) {
        super();
        this.mContext = context;
        this.list = new ArrayList<>();
        this.list = list;
        mList_select_basic = QunZuBean.getmList_select();
        mOnChangeStaffDelListener = (OnChangeStaffDelListener) context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QunZuDelStaffholder viewHolder = (QunZuDelStaffholder) holder;
        if (list.size() != 0) {
            viewHolder.tv_name.setText(list.get(position).getName());
            itemClickListener(viewHolder.tv_yc, list.get(position));
        }
    }

    private void itemClickListener(final TextView tv_yc, final QunZuChengYuan msgInfo) {
        tv_yc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e(TAG, "userid===" + msgInfo.getId());
                // With "xgqz" set, the shared add list is overwritten with the full removed set,
                // not just this person; e.g. after removing A and then B it holds A and B.
                if (Utils.haveValue(Utils.getMsg(mContext, "xgqz"))) {
                    list_del.add(msgInfo);
                    QunZuBean.mList_selectAdd.clear();
                    QunZuBean.mList_selectAdd.addAll(list_del);
                    // The list is replaced by what remove returns, and getItemCount reads that new
                    // list, so the row disappears on the rebind below.
                    list = QunZuUtils.remove(list, msgInfo.getId());
                } else {
                    list_del.add(msgInfo);
                    list = QunZuUtils.remove(list, msgInfo.getId());
                }
                mOnChangeStaffDelListener.onChangeStaffSelectDel(list);

                //发通知，更新人数
                EventBus.getDefault().post(new Notify.Message(Notify.SELECT_DEL));
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflate = View.inflate(parent.getContext(), R.layout.item_qunchat_person_del, null);
        QunZuDelStaffholder holder = new QunZuDelStaffholder(inflate);
        return holder;
    }

    public interface OnChangeStaffDelListener {
        public void onChangeStaffSelectDel(List<QunZuChengYuan> list);
    }
}
