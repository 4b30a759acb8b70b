/*
 * Shows server-supplied OrgBeanNew.DataBean entries as tiles, loading each icon through Glide, and
 * opens a target chosen from the entry's url. Entries whose url contains wdql open the group chat
 * screen. Every other entry opens the web screen with its url, its mc as the title and all of its
 * fields packed into one JSON string.
 */
package com.ralvolix.pm.modle_page_org.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.QunZuActivity;
import com.ralvolix.pm.modle_page_org.bean.OrgBeanNew;
import com.ralvolix.pm.modle_page_org.holder.OrganizationCompanyHolder;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgPageAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    public List<OrgBeanNew.DataBean> mList;
    public String TAG = "OrganizationCompanyAdapter";

    /**
     * A null list is replaced by an empty one, so getItemCount and binding never meet null.
     */
    public OrgPageAdapterNew(List<OrgBeanNew.DataBean> list, Context context) {
        mContext = context;
        this.mList = list;
        if (mList == null) {
            mList = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        OrganizationCompanyHolder holder = (OrganizationCompanyHolder) viewHolder;
        // The "" + prefix turns a null imageurl into the text null before the check, so haveValue
        // is never passed null; when the check fails, no Glide call is made for this tile.
        if (Utils.haveValue("" + mList.get(position).imageurl)) {
            // The placeholder shows while loading and the same resource shows on failure; RESULT
            // makes Glide cache the final transformed image on disk.
            Glide.with(mContext).load(mList.get(position).imageurl).dontAnimate()
                .placeholder(R.mipmap.xmjh)
                .error(R.mipmap.xmjh)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.iv_img);
        }
        // Uses the same rule as the other tiles: seven characters or fewer show whole, longer
        // names keep six plus an ellipsis.
        if (mList.get(position).mc.length() <= 7) {
            holder.tv_name.setText(mList.get(position).mc);
        } else {
            String name = mList.get(position).mc.substring(0, 6) + "...";
            holder.tv_name.setText(name);
        }
        holder.tv_num.setVisibility(View.GONE);
        itemClickListener(holder, mList.get(position));
    }

    /**
     * 为item 的view设置点击监听，调用监听的具体方法
     */
    private void itemClickListener(OrganizationCompanyHolder holder, final OrgBeanNew.DataBean dataBean) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // url must not be null because contains is called on it, and wdql can match
                // anywhere in the url, not only at the start.
                if (dataBean .url.contains("wdql")) {
                    mContext.startActivity(new Intent(mContext, QunZuActivity.class));
                } else {
                    // Every bean field is copied so the web screen receives the whole entry as
                    // params2; if a put throws, the exception is only printed and the intent still
                    // goes out with the fields put so far.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("bm", dataBean.bm);
                        json.put("f_level", dataBean.f_level);
                        json.put("imageurl", dataBean.imageurl);
                        json.put("mc", dataBean.mc);
                        json.put("tznum", dataBean.tznum);
                        json.put("url", dataBean.url);
                        json.put("ywkey", dataBean.ywkey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Started from the clicked view's context, with type fixed at 0008 for every
                    // entry sent this way.
                    Intent mIntent = new Intent(v.getContext(), WebActivity.class);
                    mIntent.putExtra("web_url", dataBean.url);
                    mIntent.putExtra("web_title", dataBean.mc);
                    mIntent.putExtra("type", "0008");
                    mIntent.putExtra("params2", json.toString());
                    v.getContext().startActivity(mIntent);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = View.inflate(viewGroup.getContext(), R.layout.item_org_page_item, null);
        OrganizationCompanyHolder holder = new OrganizationCompanyHolder(inflate);
        return holder;
    }
}
