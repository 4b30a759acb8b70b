/*
 * Wraps one MeCenterArr as a single row whose view holds an inner RecyclerView. Binding that row
 * installs a vertical LinearLayoutManager and a new MeCenterAdapter over the group's entry list.
 * MePageAdapter creates one of these for each group row.
 */
package com.ralvolix.pm.modle_page_me.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_me.bean.MeCenter;
import com.ralvolix.pm.modle_page_me.bean.MeCenterArr;
import com.ralvolix.pm.modle_page_me.holder.MeCenterHolder;
import com.ralvolix.pm.view.MyItemDecoration;
import com.socks.library.KLog;

import java.util.List;

public class MeCenterArrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	
	public String TAG = "MessageMyTodoAdapter";


	public MeCenterArr mMeCenterArr;
	List<MeCenter> list_center;

	public Context mContext;

	public MeCenterArrAdapter(MeCenterArr mMeCenterArr,Context mContext) {
		this.mContext = mContext;
		this.mMeCenterArr = mMeCenterArr;
	}

	@Override
	public int getItemCount() {
		// There is always exactly one row; the group's entries are listed by the inner
		// RecyclerView, not by this adapter.
		return 1;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {	
			MeCenterHolder nHolder = (MeCenterHolder) holder;	
			
			holder.setIsRecyclable(false);

			list_center = mMeCenterArr.getList_center();
			KLog.d(TAG, list_center.size());


		// With an empty list, the inner RecyclerView is left without an adapter or layout manager.
		if (list_center.size()>0) {
			MeCenterAdapter mAdapter = new MeCenterAdapter(list_center, mContext);
			LinearLayoutManager manager = new LinearLayoutManager(mContext);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			nHolder.rv.setLayoutManager(manager);
			nHolder.rv.setAdapter(mAdapter);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		//获取RecyclerVIew的填充视图（Item的布局）
		View view = View.inflate(viewGroup.getContext(), R.layout.item_page_me_center, null);

		//将试图传递给ViewHolder
		MeCenterHolder holder = new MeCenterHolder(view);
		// The decoration is added once per created holder rather than per bind, because each
		// addItemDecoration call adds another decoration and repeated binds would stack them.
		holder.rv.addItemDecoration(new MyItemDecoration());
		return holder;
	}



}
