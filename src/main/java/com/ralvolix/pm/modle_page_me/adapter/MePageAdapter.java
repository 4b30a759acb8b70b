/*
 * Builds the "me" page as a RecyclerView with a header at position 0, followed by one row per
 * MeCenterArr group. The header is filled from values read through Utils.getMsg: a JSON "UserXx"
 * record, plus company, team, post and "zjhm". It also uses meHeard's image url. Each group row
 * nests a MeCenterArrAdapter, which in turn nests a MeCenterAdapter, so content sits three
 * adapters deep. The header's two tap targets use entries 0 and 1 of the first group, while
 * MeCenterAdapter lists only entries from index 5.
 */
package com.ralvolix.pm.modle_page_me.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_me.bean.BeiBi;
import com.ralvolix.pm.modle_page_me.bean.MeCenter;
import com.ralvolix.pm.modle_page_me.bean.MeCenterArr;
import com.ralvolix.pm.modle_page_me.bean.MeHeard;
import com.ralvolix.pm.modle_page_me.holder.MeCenterArrHolder;
import com.ralvolix.pm.modle_page_me.holder.MeHeadHolder3;
import com.ralvolix.pm.utils.IDCardUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	private String TAG = "MePageAdapter";

	private String Base64String = "";

	public MeCenterArrAdapter adapter_center;
	public LinearLayoutManager llLayoutManager;
	
	//定义两个类型标志
	private static final int VIEW_TYPE_HEAD = 0;
	private static final int VIEW_TYPE_CRNTER = 1;
	
	//数据源
	public List<MeCenterArr> list_center = new ArrayList<MeCenterArr>();
	public MeHeard meHeard;

	public BeiBi beiBi;
	private Context mContext;
	
	public MePageAdapter(List<MeCenterArr> list_center, MeHeard meHeard, BeiBi beiBi, Context mContext) {
		this.list_center = list_center;
		this.meHeard = meHeard;
		this.beiBi = beiBi;
		this.mContext = mContext;
	}
	
	@Override
	public int getItemCount() {
		// The extra row is the header; for example, 3 groups give 4 rows.
		return list_center.size()+1;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		RecyclerView.ViewHolder holder = null;
		if(type == VIEW_TYPE_HEAD){
			//获取RecyclerVIew的填充视图（Item的布局）
			View view = View.inflate(viewGroup.getContext(), R.layout.item_page_me_head3, null);

			//将试图传递给ViewHolder
			holder = new MeHeadHolder3(view);

		}
		else if(type == VIEW_TYPE_CRNTER){
			//获取RecyclerVIew的填充视图（Item的布局）
			View view = View.inflate(viewGroup.getContext(), R.layout.item_page_me_center_arr, null);				
			
			//将试图传递给ViewHolder
			holder = new MeCenterArrHolder(view);				
		}
		
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		//在绑定数据我们需要知道现在是什么类型的Item
		int viewType = getItemViewType(position);
		// getItemViewType maps position 0 to the header and every other position to a group row.
		// onCreateViewHolder built the matching holder type, which the instanceof checks below
		// rely on.
		switch (viewType) {
		case VIEW_TYPE_HEAD:
			onBindHeaderViewHolder(holder);
			break;

		case VIEW_TYPE_CRNTER:
			onBindCenterViewHolder(holder, position);
			break;

		}
	}

	private void itemClickListener(View view,MeCenter mc) {
		final String url = mc.url;
		final String bm = mc.bm;
		final String title = mc.title;

		//为选项添加点击事件
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isConnByHttp returns true for any url, so a tap always launches WebActivity.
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

	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
		if (holder instanceof MeHeadHolder3) {
			//头布局的数据绑定
			holder.setIsRecyclable(false);
			// If UserXx is not valid JSON or lacks "username", get throws JSONException. The catch
			// then skips the whole block: company, the avatar and the photo are left unset.
			String UserXx = Utils.getMsg(mContext, "UserXx");
			try {


				//username
				JSONObject jsonObject = new JSONObject(UserXx);
				String username = (jsonObject.get("username")).toString();
				if (Utils.haveValue(username)) {
					((MeHeadHolder3) holder).mTextView1.setText(username);
				}

					//company
					String company = Utils.getMsg(mContext, "company");
					if (Utils.haveValue(company)) {
						((MeHeadHolder3) holder).mTextView2.setText(company);
					}

					//team -post
					String team = Utils.getMsg(mContext, "team");
					String post = Utils.getMsg(mContext, "post");
					// When team, post and company all have values, this replaces the company-only
					// text set above, for example "A-B-C".
					if(Utils.haveValue(team)&&Utils.haveValue(post)&&Utils.haveValue(company)){
						((MeHeadHolder3) holder).mTextView2.setText(company+"-"+team+"-"+post);
					}

					//head imgurl
					String name = username;
					// Only the last two characters of the username are shown over the background
					// bitmap; "abcde" shows "de", and names of two or fewer characters are shown
					// whole.
					if (name.length() > 2) {
						name = name.substring(name.length() - 2, name.length());
					}

					Context context = mContext;

					int id = R.mipmap.bg;
					Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);

					//背景
					((MeHeadHolder3) holder).mImageViewHead.setImageBitmap(bmp);
					//前景
					((MeHeadHolder3) holder).mTextView4.setText(name);

					//sex
					String sex = "";
					// sex stays "" when zjhm has no value, which selects the woman placeholder
					// below.
					String Zjhm = Utils.getMsg(mContext, "zjhm");
					if(Utils.haveValue(Zjhm)) {
						sex = IDCardUtils.getSex(Zjhm);
					}
					String imgurl = meHeard.getImageurl();
					KLog.e(TAG, "imageurl===" + imgurl);
					// When an image url exists, the overlaid name text is cleared and Glide
					// replaces the background bitmap. The placeholder and error images are the man
					// variant only when sex equals "男"; every other value gets the woman variant.
					if (Utils.haveValue(imgurl)) {
						((MeHeadHolder3) holder).mTextView4.setText("");
						if (sex.equals("男")) {
							Glide.with(mContext).load(imgurl).dontAnimate().
									placeholder(R.mipmap.memberinfo_card_man_nopadding).
									error(R.mipmap.memberinfo_card_man_nopadding).
									into(((MeHeadHolder3) holder).mImageViewHead);
						} else {
							Glide.with(mContext).load(imgurl).dontAnimate().
									placeholder(R.mipmap.memberinfo_card_woman_nopadding).
									error(R.mipmap.memberinfo_card_woman_nopadding).
									into(((MeHeadHolder3) holder).mImageViewHead);
						}
					}

			} catch (JSONException e) {
				// Only JSON errors are caught here; the click wiring below still runs.
				e.printStackTrace();
			}


				//点击事件
				try {
					// If there are no groups, or the first group has fewer than two entries, get
					// throws and the empty catch leaves both views without click listeners.
					List<MeCenter> meCenter = list_center.get(0).getList_center();
					itemClickListener(((MeHeadHolder3) holder).ll, meCenter.get(1));
					itemClickListener(((MeHeadHolder3) holder).iv_level, meCenter.get(0));
				} catch (Exception e) {

				}

		}
	}

	private void onBindCenterViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof MeCenterArrHolder) {
			holder.setIsRecyclable(false);
			int pos = position;			
			//在创建CenterOne布局时也要考虑到头布局的存在，所以匹配数据源，position要-1
			pos = position - 1;				
			// The header takes position 0, so group i sits at position i + 1; position 2 binds
			// list_center.get(1).
			MeCenterArr messageOne = list_center.get(pos);
			// A new inner adapter and layout manager are created on every bind; these two fields
			// keep only the most recently created pair.
			adapter_center = new MeCenterArrAdapter(messageOne,mContext);
			llLayoutManager = new LinearLayoutManager(mContext);
			llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			((MeCenterArrHolder) holder).rv.setLayoutManager(llLayoutManager);
			((MeCenterArrHolder) holder).rv.setAdapter(adapter_center);
		}
	}

	@Override
	public int getItemViewType(int position) {
	
		// VIEW_TYPE_HEAD is 0, so this compares the position with 0 and matches only the first
		// row.
		if(position == VIEW_TYPE_HEAD){
			return VIEW_TYPE_HEAD;
		}
		else{
			return VIEW_TYPE_CRNTER;
		}
	}
}
