/*
 * Holds the icon, name and count views of one department row, found once by id when the holder is
 * built. The icon uses the same id that the company row uses for its selection mark.
 */
package com.ralvolix.pm.modle_chat.qunzu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class QunZuAddDepartmentHolder extends RecyclerView.ViewHolder {

    public TextView tv_name;
    public TextView tv_num;
    public ImageView iv_img;

    public QunZuAddDepartmentHolder(View itemView) {
        super(itemView);
        iv_img = (ImageView) itemView.findViewById(R.id.iv_item_select);
        tv_name = (TextView) itemView.findViewById(R.id.tv_item_company);
        tv_num = (TextView) itemView.findViewById(R.id.tv_item_xiaji);
    }
}
