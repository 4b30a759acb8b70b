/*
 * Adapts a list of Recorder items to rows inflated from item_recorder, reusing each row's views
 * through a ViewHolder kept in the view's tag. The constructor records 70% and 15% of the screen
 * width as item width bounds. getView clears the seconds text and returns the row.
 */
package com.ralvolix.pm.modle_chat.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.bean.Recorder;

import java.util.List;

public class RecorderAdapter extends ArrayAdapter<Recorder> {

    private LayoutInflater mInflater;

    private int mMaxIItemWidth;

    private int mMinItemWidth;


    public RecorderAdapter(Context context, List<Recorder> mDatas)
    {
        // The -1 resource id is never inflated by ArrayAdapter, because getView is overridden and
        // inflates item_recorder itself.
        super(context, -1, mDatas);
        mInflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // On a screen 1080 px wide, this gives 756 for the maximum and 162 for the minimum,
        // truncated to int.
        mMaxIItemWidth = (int) (outMetrics.widthPixels * 0.7f);
        mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_recorder, parent,
                    false);
            holder = new ViewHolder();
            holder.seconds = (TextView) convertView
                    .findViewById(R.id.id_recorder_time);
            holder.length = convertView.findViewById(R.id.id_recorder_length);

            // Storing the holder in the tag means findViewById runs only when a row is first
            // inflated; recycled rows take their holder back from the tag.
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.seconds.setText("");


        return convertView;
    }

    private class ViewHolder
    {
        TextView seconds;
        View length;
    }

}
