// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter), written from this
// app's callers.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * A list of groups, each laid out as an optional header, its children and an optional footer.
 * Subclasses give the counts, layouts and binding; this class maps them to adapter positions.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected Context context;
    private OnChildClickListener onChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * The flag that some subclasses pass on is accepted for their constructors; this stand-in has
     * no mode that it switches.
     */
    public GroupedRecyclerViewAdapter(Context context, boolean flag) {
        this(context);
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.onChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts and positions are worked out from the abstract methods on each call. The real
        // adapter reads them from a cached list of group structures instead.
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += groupSize(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return judgeType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int type = judgeType(position);
        int group = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            // Header and footer items get no click listener. The real adapter also offers header
            // and footer click listeners, which this stub lacks.
            holder.itemView.setOnClickListener(null);
            onBindHeaderViewHolder(holder, group);
        } else if (type == TYPE_FOOTER) {
            holder.itemView.setOnClickListener(null);
            onBindFooterViewHolder(holder, group);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (onChildClickListener != null && current != RecyclerView.NO_POSITION) {
                        int currentGroup = getGroupPositionForPosition(current);
                        onChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder,
                                currentGroup, getChildPositionForPosition(currentGroup, current));
                    }
                }
            });
            onBindChildViewHolder(holder, group, getChildPositionForPosition(group, position));
        }
    }

    /** TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD for the item at this adapter position. */
    public int judgeType(int position) {
        int group = getGroupPositionForPosition(position);
        int offset = position - groupStart(group);
        if (hasHeader(group) && offset == 0) {
            return TYPE_HEADER;
        }
        if (hasFooter(group) && offset == groupSize(group) - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_CHILD;
    }

    /** The group holding this adapter position, or -1 past the end. */
    public int getGroupPositionForPosition(int position) {
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            start += groupSize(group);
            if (position < start) {
                return group;
            }
        }
        return -1;
    }

    /** The child index within the group for a child's adapter position. */
    public int getChildPositionForPosition(int groupPosition, int position) {
        return position - groupStart(groupPosition) - (hasHeader(groupPosition) ? 1 : 0);
    }

    private int groupStart(int groupPosition) {
        int start = 0;
        for (int group = 0; group < groupPosition; group++) {
            start += groupSize(group);
        }
        return start;
    }

    private int groupSize(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition)
                + (hasFooter(groupPosition) ? 1 : 0);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder,
                          int groupPosition, int childPosition);
    }
}
