/*
 * RecyclerView holder for a header row: the constructor resolves every child view once by id and
 * keeps it in a public field, so binding code can set text and images without repeated lookups. It
 * covers a head area with a name, a second name, a rounded avatar and a team text, three
 * icon-and-label entries, a container ll_me_bb_all, and three entries with two texts each.
 */
package com.ralvolix.pm.modle_page_me.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;

public class MeHeadHolder extends RecyclerView.ViewHolder
{

    public LinearLayout ll;
    public TextView mTextView1;
    public TextView mTextView2;
    public RoundedImageView mImageViewHead;
    public TextView mTextView3;

    /**
     * Numbered groups 1 to 3 each pair a container with an icon and a label; the shared suffix
     * ties the three views of one entry together.
     */
    public LinearLayout ll_me_1;
    public ImageView iv_me_1;
    public TextView tv_me_1;
    public LinearLayout ll_me_2;
    public ImageView iv_me_2;
    public TextView tv_me_2;
    public LinearLayout ll_me_3;
    public ImageView iv_me_3;
    public TextView tv_me_3;

    public LinearLayout ll_me_bb_all;

    /**
     * Groups 4 to 6 carry two texts each and no icon; tv_me_42 belongs to group 4 alongside
     * tv_me_4, and likewise for 5 and 6.
     */
    public LinearLayout ll_me_4;
    public TextView tv_me_42;
    public TextView tv_me_4;

    public LinearLayout ll_me_5;
    public TextView tv_me_52;
    public TextView tv_me_5;

    public LinearLayout ll_me_6;
    public TextView tv_me_62;
    public TextView tv_me_6;

    public MeHeadHolder(View itemView)
    {
        // If the inflated layout lacks any of these ids, findViewById returns null and that field
        // stays null, so the layout and this list must change together.
        super(itemView);
        ll = itemView.findViewById(R.id.ll_me_head_click);
        mTextView1= itemView.findViewById(R.id.tv_me_head_name);
        mTextView2= itemView.findViewById(R.id.tv_me_head_name2);
        mImageViewHead= itemView.findViewById(R.id.iv_me_head);
        mTextView3= itemView.findViewById(R.id.tv_me_head_team);

        ll_me_1 = itemView.findViewById(R.id.ll_me_1);
        iv_me_1 = itemView.findViewById(R.id.iv_me_1);
        tv_me_1 = itemView.findViewById(R.id.tv_me_1);
        ll_me_2 = itemView.findViewById(R.id.ll_me_2);
        iv_me_2 = itemView.findViewById(R.id.iv_me_2);
        tv_me_2 = itemView.findViewById(R.id.tv_me_2);
        ll_me_3 = itemView.findViewById(R.id.ll_me_3);
        iv_me_3 = itemView.findViewById(R.id.iv_me_3);
        tv_me_3 = itemView.findViewById(R.id.tv_me_3);

        ll_me_bb_all = itemView.findViewById(R.id.ll_me_bb_all);
        ll_me_4 = itemView.findViewById(R.id.ll_me_4);
        tv_me_42 = itemView.findViewById(R.id.tv_me_42);
        tv_me_4 = itemView.findViewById(R.id.tv_me_4);
        ll_me_5 = itemView.findViewById(R.id.ll_me_5);
        tv_me_52 = itemView.findViewById(R.id.tv_me_52);
        tv_me_5 = itemView.findViewById(R.id.tv_me_5);
        ll_me_6 = itemView.findViewById(R.id.ll_me_6);
        tv_me_62 = itemView.findViewById(R.id.tv_me_62);
        tv_me_6 = itemView.findViewById(R.id.tv_me_6);
    }
}
