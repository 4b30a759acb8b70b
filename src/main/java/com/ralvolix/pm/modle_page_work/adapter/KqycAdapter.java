package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvolix.pm.modle_page_work.bean.KqycBean;

import java.util.List;

/**
 * Spinner adapter for the late/early punch reasons: each row shows the reason's title. The list is
 * the caller's own, so a position picked in the spinner indexes that same list.
 */
public class KqycAdapter extends ArrayAdapter<KqycBean> {

    public KqycAdapter(Context context, List<KqycBean> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
