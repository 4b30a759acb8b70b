/*
 * Lists customers from TXCostomerBean data as tiles with a two-character avatar and a shortened
 * name, and opens a tapped customer's page in the web screen. The page address comes from the
 * entry's url with the /app-web/pages/html/ path removed, and WEB_URL is put in front unless the
 * result already contains https:. The customer number dwbh travels with it as an extra.
 */
package com.ralvolix.pm.modle_page_org.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TXCostomerBean;
import com.ralvolix.pm.modle_page_org.holder.OrganizationCustomerHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class OrganizationCustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    public List<TXCostomerBean.DataBean> list;
    public String TAG = "OrganizationCustomerAdapter";
    public String deptid;

    public OrganizationCustomerAdapter(List<TXCostomerBean.DataBean> list, Context context) {
        mContext = context;
        this.list = new ArrayList<>();
        this.list = list;
        this.deptid = deptid;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        OrganizationCustomerHolder holder = (OrganizationCustomerHolder) viewHolder;
        // The avatar text is the first two characters of dwmc, so dwmc needs at least two
        // characters or substring throws.
        String name = list.get(position).dwmc.substring(0, 2);
        holder.tv_img_name.setText(name);
        // Seven characters or fewer show whole; longer names keep the first six plus an ellipsis.
        if (list.get(position).dwmc.length() <= 7) {
            holder.tv_name.setText(list.get(position).dwmc);
        } else {
            String substring = list.get(position).dwmc.substring(0, 6) + "...";
            holder.tv_name.setText(substring);
        }
        itemClickListener(holder, list.get(position));
    }

    /**
     * 为item 的view设置点击监听，调用监听的具体方法
     */
    private void itemClickListener(OrganizationCustomerHolder holder, final TXCostomerBean.DataBean msgInfo) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, WebActivity.class);
                // replace removes every occurrence of the path, not only a leading one, so
                // /app-web/pages/html/kh.html becomes kh.html, which then gets WEB_URL in front.
                String url = "" + msgInfo.url.replace("/app-web/pages/html/", "");
                // Only https: marks an address as complete; any other result, including one that
                // starts with http:, is treated as relative.
                if (url.contains("https:")) {
                    mIntent.putExtra("web_url", url);
                } else {
                    mIntent.putExtra("web_url", OkGoNetManager.WEB_URL + url);
                }
                mIntent.putExtra("web_title", "客户信息");
                // The type code 0006 and the title are the same for every customer; only the
                // address and dwbh differ.
                mIntent.putExtra("type", "0006");
                mIntent.putExtra("dwbh", msgInfo.dwbh);
                KLog.d(TAG, msgInfo.dwbh);

                // Repeats the choice made above, so the logged address matches the one put in
                // web_url.
                if (url.contains("https:")) {
                    KLog.d(TAG, url);
                } else {
                    KLog.d(TAG, OkGoNetManager.WEB_URL + url);
                }
                mContext.startActivity(mIntent);

            }
        });
    }

    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = View.inflate(viewGroup.getContext(), R.layout.item_organization_customer, null);
        OrganizationCustomerHolder holder = new OrganizationCustomerHolder(inflate);
        return holder;
    }
}
