/*
 * Holds the views of one company row: the selectable container, the selection icon, the name, a
 * separating view and a count. They are looked up once, when the holder is built, so binding code
 * reaches them directly.
 */
package com.ralvolix.pm.modle_chat.qunzu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

//群组 - 添加联系人界面  - 公司层级对应的 viewholder
public class QunZuAddCompanyHolder extends RecyclerView.ViewHolder {

    public RelativeLayout rl_item_select;
    public ImageView iv_select;
    public TextView tv_name;
    public View v_fg;
    public TextView tv_num;

    public QunZuAddCompanyHolder(View itemView) {
        super(itemView);
        // Each lookup expects the inflated row to carry these ids; a missing id leaves the field
        // null.
        rl_item_select = (RelativeLayout) itemView.findViewById(R.id.rl_item_select);
        iv_select = (ImageView) itemView.findViewById(R.id.iv_item_select);
        tv_name = (TextView) itemView.findViewById(R.id.tv_item_company);
        v_fg = itemView.findViewById(R.id.v_fg);
        tv_num = (TextView) itemView.findViewById(R.id.tv_item_xiaji);

    }
}
