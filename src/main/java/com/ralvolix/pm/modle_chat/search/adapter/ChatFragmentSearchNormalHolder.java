/*
 * Holds the views of one normal row in the chat search list. The constructor keeps the row's root
 * view. Each getter finds its child view by id on first use and caches it in a field, so a
 * recycled row looks each view up only once.
 */
package com.ralvolix.pm.modle_chat.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;
import com.ralvolix.pm.view.GroupHeadImageView;

public class ChatFragmentSearchNormalHolder extends RecyclerView.ViewHolder {

    /**
     * Root of the row layout; every getter searches below it, so it must be the inflated item view
     * passed to the constructor.
     */
    public View view;

    private RoundedImageView round_head;
    private GroupHeadImageView group_head;
    private ImageView iv_select;
    private TextView tv_name;
    private TextView tv_grouptype;
    private TextView tv_describe;

    public ChatFragmentSearchNormalHolder(View itemView) {
        super(itemView);
        view=itemView;
    }

    /**
     * If R.id.round_head is absent from the layout, findViewById yields null, the field stays null
     * and the search repeats on every call.
     */
    public RoundedImageView getRound_head() {
        if(round_head==null){
            round_head=(RoundedImageView)view.findViewById(R.id.round_head);
        }
        return round_head;
    }

    public GroupHeadImageView getGroup_head() {
        if(group_head==null){
            group_head=(GroupHeadImageView) view.findViewById(R.id.group_head);
        }
        return group_head;
    }

    public ImageView getIv_select() {
        if(iv_select==null){
            iv_select=(ImageView)view.findViewById(R.id.iv_select);
        }
        return iv_select;
    }

    public TextView getTv_name() {
        if(tv_name==null){
            tv_name=(TextView)view.findViewById(R.id.tv_name);
        }
        return tv_name;
    }

    public TextView getTv_describe() {
        if(tv_describe==null){
            tv_describe=(TextView)view.findViewById(R.id.tv_describe);
        }
        return tv_describe;
    }

    public TextView getTv_grouptype() {
        if(tv_grouptype==null){
            tv_grouptype=(TextView)view.findViewById(R.id.tv_grouptype);
        }
        return tv_grouptype;
    }

}
