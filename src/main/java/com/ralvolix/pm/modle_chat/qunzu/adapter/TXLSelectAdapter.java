/*
 * Shows address-book contacts as a selectable list for building a group, and keeps the selection
 * in QunZuBean's static lists. The constructor reads the list already picked and merges the self
 * and base lists into slist. Members of slist are drawn as locked and ignore taps. Each tap on an
 * unlocked row toggles that contact in mList_select, writes the list back to QunZuBean, tells the
 * host context, posts a Notify.SELECT event and redraws every row. sideLetter builds the
 * letter-to-position map that getLetterPosition reads, so it must run first.
 */
package com.ralvolix.pm.modle_chat.qunzu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TongXuLuBean;
import com.ralvolix.pm.holder.TXHolder;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.utils.QunZuUtils;
import com.ralvolix.pm.notify.Notify;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述: 群组成员选择的适配器
 */
public class TXLSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "TXLSelectAdapter";
    public List<TongXuLuBean.DataBean> list;
    public Context mContext;
    /**
     * Null until sideLetter runs; each first letter maps to the row where its run of contacts
     * starts.
     */
    private HashMap<String, Integer> letterIndexes;//侧边
    public OnChangeNumListener mOnChangeNumListener;
    /**
     * Becomes the same list object the QunZuBean getter returns, so adding to it changes
     * QunZuBean's list directly.
     */
    private List<QunZuChengYuan> mList_select = new ArrayList<>();
    /**
     * Self and base members combined; a contact found here can be neither selected nor deselected.
     */
    private List<QunZuChengYuan> slist = new ArrayList<>();

    public TXLSelectAdapter(List<TongXuLuBean.DataBean> list, Context context) {
        mContext = context;
        this.list = new ArrayList<>();
        this.list = list;
        //取已经选好的数组
        this.mList_select = QunZuBean.getmList_selectAdd();
        slist.addAll(QunZuBean.getmList_selectSelf());
        slist.addAll(QunZuBean.getmList_select_base());
        // The host context must implement OnChangeNumListener, or this cast throws
        // ClassCastException when the adapter is built.
        mOnChangeNumListener = (OnChangeNumListener) context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TXHolder mHolder = (TXHolder) holder;
        mHolder.iv_select.setVisibility(View.VISIBLE);
        //设置选中 非选中图标显隐
        if (QunZuUtils.isContain(slist, list.get(position).id)) {
            KLog.e(TAG, "不可反选");
            mHolder.iv_select.setImageResource(R.mipmap.select_unyes);
        } else if (QunZuUtils.isContain(mList_select, list.get(position).id)) {
            KLog.e(TAG, "选中");
            mHolder.iv_select.setImageResource(R.mipmap.select_yes);
        } else {
            KLog.e(TAG, "取消");
            mHolder.iv_select.setImageResource(R.mipmap.select_no);
        }
        //展开按钮 不显示
        mHolder.iv_more.setVisibility(View.GONE);
        //标题
        mHolder.tv_title.setText(list.get(position).xingming + "  " + list.get(position).qydw + "  " + list.get(position).ejbm);
        //点击
        itemClickListener(mHolder, list.get(position));
    }

    private void itemClickListener(final TXHolder mHolder, final TongXuLuBean.DataBean msgInfo) {
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //不可反选列表包含 不能选择
                if (!QunZuUtils.isContain(slist, msgInfo.id)) {
                    //选择列表 已经包含  移除
                    if (QunZuUtils.isContain(mList_select, msgInfo.id)) {
                        // The list returned by QunZuUtils.remove replaces the field, and the
                        // write-back further down stores that list in QunZuBean.
                        mList_select = QunZuUtils.remove(mList_select, msgInfo.id);
                        KLog.e(TAG, "移除");
                    } else {
                        //选择列表 不包含 添加
                        if (mList_select.size() > 0) {
                            for (int i = 0; i < mList_select.size(); i++) {
                                KLog.e(TAG, mList_select.get(i).getId());
                            }
                        }
                        // A new entry carries only the contact's id and name.
                        QunZuChengYuan msg = new QunZuChengYuan();
                        msg.setId(msgInfo.id);
                        msg.setName(msgInfo.xingming);
                        mList_select.add(msg);
                        KLog.e(TAG, "添加" + msgInfo.id);
                    }
                }
                //刷新已选
                if (mList_select.size() > 0) {
                    for (int i = 0; i < mList_select.size(); i++) {
                        KLog.e(TAG, mList_select.get(i).getId());
                    }
                }
                // Keeps QunZuBean pointing at the adapter's current list, which remove may have
                // replaced.
                QunZuBean.setmList_selectAdd(mList_select);
                //执行接口 刷新
                mOnChangeNumListener.onChangeSelect(mList_select);
                //发送通知
                EventBus.getDefault().post(new Notify.Message(Notify.SELECT));
                // Redraws all rows, not just the tapped one.
                notifyDataSetChanged();
            }

        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        //设置绑定布局样式
        v = View.inflate(parent.getContext(), R.layout.item_tx, null);
        TXHolder viewHolder = new TXHolder(v);
        return viewHolder;
    }

    /**
     * 获取分类首字母的position
     *
     * @param letter
     * @return
     */
    public int getLetterPosition(String letter) {
        // Returns -1 for a letter with no entry. Throws if sideLetter has not run yet, because
        // letterIndexes is still null.
        Integer result = letterIndexes.get(letter);
        return result == null ? -1 : result;
    }

    /**
     * 首字母侧边栏位置索引， 这里的key 是字母，value 是position
     */
    public void sideLetter(List<TongXuLuBean.DataBean> list) {
        int length = list.size();
        letterIndexes = new HashMap<>();
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                letterIndexes.put(list.get(i).firstChar, i);
            } else if (i > 0 && !list.get(i).firstChar.equals(list.get(i - 1).firstChar)) {
                letterIndexes.put(list.get(i).firstChar, i);
            }
        }
    }

    /**
     * Only swaps the list reference; it neither rebuilds the letter map nor redraws rows.
     */
    public void setData(List<TongXuLuBean.DataBean> list) {
        this.list = list;

    }

    public interface OnChangeNumListener {
        void onChangeSelect(List<QunZuChengYuan> mList_select);
    }
}
