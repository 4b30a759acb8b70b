/*
 * Header row holder like MeHeadHolder but without the three icon-and-label entries, and with an
 * added company text; the constructor resolves each child view once by id into a public field for
 * binding code.
 */
package com.ralvolix.pm.modle_page_me.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;

public class MeHeadHolder2 extends RecyclerView.ViewHolder
{


    /**
     * mTextView1 to mTextView4 map to the name, company, team and second name ids, an order that
     * differs from MeHeadHolder, where mTextView2 is the second name and mTextView3 the team.
     */
    public TextView mTextView1;
    public TextView mTextView2;
    public TextView mTextView3;
    public LinearLayout ll;
    public RoundedImageView mImageViewHead;
    public TextView mTextView4;


    public LinearLayout ll_me_bb_all;

    /**
     * Groups 4 to 6 repeat MeHeadHolder's container plus two texts, looked up with the same ids as
     * MeHeadHolder uses.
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


    public MeHeadHolder2(View itemView)
    {
        super(itemView);
        mTextView1 = itemView.findViewById(R.id.tv_me_head_name);
        mTextView2 = itemView.findViewById(R.id.tv_me_head_company);
        mTextView3 = itemView.findViewById(R.id.tv_me_head_team);
        ll = itemView.findViewById(R.id.ll_me_head_click);
        mImageViewHead = itemView.findViewById(R.id.iv_me_head);
        mTextView4 = itemView.findViewById(R.id.tv_me_head_name2);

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
