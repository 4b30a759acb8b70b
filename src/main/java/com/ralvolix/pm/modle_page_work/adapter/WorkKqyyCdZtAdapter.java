/*
 * Offers KqycBean options as grid cells, padded to an even count, with one option shown as
 * selected. The selection lives in two fields: num, the chosen index, and holder, the holder drawn
 * for that index. Both move together when the user taps a different option, and then the
 * registered OnChangeKqyc receives the new bean. Marks are swapped on the views themselves, and
 * non-recyclable holders keep those views tied to their positions.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.KqycBean;
import com.ralvolix.pm.modle_page_work.holder.DkyyHolder;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;

public class WorkKqyyCdZtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "WorkBeibeiJobAdapter";
    public Context mContext;
    public List<KqycBean> list;
    private int num = 0;
    private Badge badge;
    public OnChangeKqyc onChangeKqyc;
    private OnChangeKqyc onChangeListener;
    private DkyyHolder holder;


    public WorkKqyyCdZtAdapter(List<KqycBean> list, Context context) {
        mContext = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        // Index 1 is the starting choice when there are at least two options; otherwise it is
        // index 0.
        if (list.size() > 1) {
            num = 1;
        }
    }

    @Override
    public int getItemCount() {
        // Rounds up to an even count: three options give 3 + (2 - 1) = 4 cells, so a two-column
        // grid ends with one blank cell.
        if (list.size() % 2 == 0) {
            return list.size();
        } else {
            return list.size() + (2 - list.size() % 2);
        }
    }


    /**
     * 从这开始读取主数据
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DkyyHolder itemHolder = (DkyyHolder) holder;
        holder.setIsRecyclable(false);
        //读取数据
        if (position < list.size()) {
            KqycBean bean = list.get(position);
            if (position == num) {
                itemHolder.iv_select.setImageResource(R.mipmap.select_yes);
                itemHolder.tv_title.setText(list.get(position).getTitle());
                // Remembering this holder lets the click handler reset the old mark without a
                // rebind.
                this.holder = itemHolder;
            } else {
                itemHolder.iv_select.setImageResource(R.mipmap.select_no);
                itemHolder.tv_title.setText(list.get(position).getTitle());
            }
            itemClickListener(itemHolder, bean, position);
        } else {
            // The extra cell keeps its space but shows nothing and has no click listener.
            itemHolder.info.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_dkyy, null);
        return new DkyyHolder(view);
    }

    private void itemClickListener(final DkyyHolder dkyyHolder, final KqycBean msgInfo, final int position) {
        dkyyHolder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击未选中项时切换选中状态
                        if (position != num) {
                            dkyyHolder.iv_select.setImageResource(R.mipmap.select_yes);
                            dkyyHolder.tv_title.setText(list.get(position).getTitle());
                            // holder must already point at the selected row, which is only true
                            // once that row has been bound.
                            WorkKqyyCdZtAdapter.this.holder.iv_select.setImageResource(R.mipmap.select_no);
                            WorkKqyyCdZtAdapter.this.holder.tv_title.setText(list.get(num).getTitle());
                            WorkKqyyCdZtAdapter.this.holder = dkyyHolder;
                            // num is updated only after the old row is repainted, because the old
                            // title is read through list.get(num).
                            num = position;
                            // onChangeListener must be set through setOnChangeKqyc beforehand,
                            // because it is called without a null check.
                            onChangeListener.onChange(msgInfo);
                        }
                    }
                }
        );
    }

    //对外提供接口
    public void setOnChangeKqyc(OnChangeKqyc onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    //自定义接口
    public interface OnChangeKqyc {
        void onChange(KqycBean bean);
    }
}
