/*
 * Text-only BaseAdapter over the caller's member list. Each member shows the last two characters
 * of its name on a blue tile, followed by one add tile and one delete tile, with no avatars,
 * network calls or click handling. Rows are reused through a Holder kept in the view tag.
 */
package com.ralvolix.pm.modle_chat.qunzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.utils.Utils;

import java.util.List;

public class QunZuXiangQingAdapter2 extends BaseAdapter {

    public Context mContext;

    public List<QunZuChengYuan> list;

    public QunZuXiangQingAdapter2(Context mContext, List<QunZuChengYuan> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Always two extra rows: index list.size() is the add tile and list.size()+1 is the delete
        // tile.
        return list.size() + 2;
    }

    @Override
    public QunZuChengYuan getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_qu_zu_xiang_qing, null);
            holder.tv_icon = (TextView) convertView.findViewById(R.id.tv_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (position < list.size()) {
            String s = list.get(position).getName();
            // A name that Utils.haveValue rejects shows as an empty label; otherwise "abcd" shows
            // as "cd" and names of two characters or fewer show whole.
            String iconsTitle = Utils.haveValue(s) ? s : "";
            if (iconsTitle.length() > 2) {
                iconsTitle = iconsTitle.substring(iconsTitle.length() - 2, iconsTitle.length());
            }
            holder.tv_icon.setText(iconsTitle);
            // Each branch sets its own background and text, so a recycled row never keeps a tile's
            // icon or a member's label.
            holder.tv_icon.setBackground(mContext.getResources().getDrawable(R.drawable.shap_blue));
        } else if (position == list.size()) {
            holder.tv_icon.setBackground(mContext.getResources().getDrawable(R.drawable.padd1));
            holder.tv_icon.setText("");
        } else if (position == list.size() + 1) {
            holder.tv_icon.setBackground(mContext.getResources().getDrawable(R.drawable.pdelet));
            holder.tv_icon.setText("");
        }
        return convertView;
    }

    class Holder {
        TextView tv_icon;
    }

}
