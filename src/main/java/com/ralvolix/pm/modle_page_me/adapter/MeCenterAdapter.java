/*
 * Shows a list of MeCenter entries, skipping the first five, so adapter position 0 displays list
 * element 5. Each row shows an image loaded with Glide (or a fallback resource) and a title.
 * Tapping a row stores two values through Utils.saveMsg and starts WebActivity with the entry's
 * url, title and bm. MeCenterArrAdapter creates one of these for each nested list it binds.
 */
package com.ralvolix.pm.modle_page_me.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_me.bean.MeCenter;
import com.ralvolix.pm.modle_page_me.holder.MeCenterItemHolder;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class MeCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	public String TAG = "MeCenterAdapter";

	public List<MeCenter> list;
	public Context mContext;

	public MeCenterAdapter(List<MeCenter> data, Context mContext) {
		this.mContext = mContext;
		list = new ArrayList<MeCenter>();
		list = data;
		KLog.i(TAG,list.size());
	}

	@Override
	public int getItemCount() {
		// The count drops the five skipped entries and never goes below zero. With 8 entries it
		// returns 3 (elements 5 to 7); with 5 or fewer it returns 0.
		return list.size()-5>0?list.size() - 5:0;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {	
			MeCenterItemHolder mHolder = (MeCenterItemHolder) holder;

			holder.setIsRecyclable(false);

			// This guard keeps list.get(position+5) in range. The else branch blanks both views so
			// no stale content is shown.
			if(position+5<list.size()){
				MeCenter message = list.get(position+5);		

				final String imgurl = "" + message.imgurl;
				if (Utils.haveValue(imgurl)) {
					Glide.with(mContext).load(message.imgurl).into(mHolder.mImageView);
				} else {
					mHolder.mImageView.setImageResource(Utils.getImageResourceId(""));
				}

				String title = message.title;
				if(Utils.haveValue(title)){
					mHolder.mTextView.setText(message.title);

				}
				else {
					mHolder.mTextView.setText("");
				}

				itemClickListener(mHolder,message);

			}
			else{
				mHolder.mImageView.setImageResource(Utils.getImageResourceId(""));
				mHolder.mTextView.setText("");
			}



	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		//获取RecyclerVIew的填充视图（Item的布局）
		View view = View.inflate(viewGroup.getContext(), R.layout.item_page_me_center_info, null);

		//将试图传递给ViewHolder
		MeCenterItemHolder holder = new MeCenterItemHolder(view);
		return holder;
	}

	/**
	 * The fields are copied into final locals so the anonymous listener can capture them; each
	 * bind replaces the row's previous listener.
	 */
	private void itemClickListener(MeCenterItemHolder holder,MeCenter mc) {
		final String url = mc.url;
		final String bm = mc.bm;
		final String title = mc.title;

		//为选项添加点击事件
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isConnByHttp returns true for every argument, so each tap opens WebActivity.
				if(isConnByHttp(url)){
					Utils.saveMsg(mContext, "close_on", "false");
					Utils.saveMsg(mContext, "close_web", "MainFragmentMe");
					Intent mIntent = new Intent(view.getContext(), WebActivity.class);
					//传递参数
					mIntent.putExtra("web_url", url);
					mIntent.putExtra("web_title", title);
					mIntent.putExtra("bm", bm);
					mIntent.putExtra("type", "0002");
					view.getContext().startActivity(mIntent);
				}

			}
		});
	}

	//任何链接都视为可打开
	public boolean isConnByHttp(String str) {
		return true;
	}

}
