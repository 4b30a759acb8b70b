/*
 * Shows a list of OrgBean entries as tiles with an icon, a shortened title and a hidden count, and
 * turns a tap on a tile into navigation chosen by the bean's type code. Binding sets the icon from
 * a drawable resource id and installs a fresh click listener. Types 1, 2, 4 and 5 open their
 * screens directly, and any other code opens the group chat screen. Type 3 first asks the server
 * for the signed-in user's department through bumen, and only the success callback opens the
 * department detail screen with the returned id and name.
 */
package com.ralvolix.pm.modle_page_org.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.QunZuActivity;
import com.ralvolix.pm.modle_page_org.activity.OrganizationCompanyActivity;
import com.ralvolix.pm.modle_page_org.activity.OrganizationCustomerDirector2Activity;
import com.ralvolix.pm.modle_page_org.activity.OrganizationDetailActivity;
import com.ralvolix.pm.modle_page_org.activity.OrganizationSeniorAdmin2Activity;
import com.ralvolix.pm.modle_page_org.activity.OrganizationYxSlActivity;
import com.ralvolix.pm.modle_page_org.bean.OrgBean;
import com.ralvolix.pm.modle_page_org.holder.OrganizationCompanyHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    public List<OrgBean> list;
    public String TAG = "OrganizationCompanyAdapter";

    /**
     * Keeps the caller's list object itself rather than the empty list made just before, so later
     * changes by the caller show once the adapter is notified; list must not be null because
     * getItemCount calls size() on it.
     */
    public OrgPageAdapter(List<OrgBean> list, Context context) {
        mContext = context;
        this.list = new ArrayList<>();
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The cast holds only because onCreateViewHolder creates nothing but OrganizationCompanyHolder
     * instances.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        OrganizationCompanyHolder holder = (OrganizationCompanyHolder) viewHolder;
        holder.iv_img.setImageResource(list.get(position).imgId);
        // Titles of up to seven characters show whole; longer ones keep the first six plus an
        // ellipsis, so an eight-character title ABCDEFGH shows as ABCDEF... .
        if (list.get(position).title.length() <= 7) {
            holder.tv_name.setText(list.get(position).title);
        } else {
            String name = list.get(position).title.substring(0, 6) + "...";
            holder.tv_name.setText(name);
        }
        // These tiles carry no counts, so the count view is hidden on every bind.
        holder.tv_num.setVisibility(View.GONE);
        // The listener is set again on each bind because holders are recycled and must point at
        // the bean now at this position.
        itemClickListener(holder, list.get(position));
    }

    /**
     * 为item 的view设置点击监听，调用监听的具体方法
     */
    private void itemClickListener(OrganizationCompanyHolder holder, final OrgBean orgBean) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes are matched as strings in order, and getType must not return null since
                // equals is called on it.
                if (orgBean.getType().equals("1")) {
                    mContext.startActivity(new Intent(mContext, OrganizationSeniorAdmin2Activity.class));
                } else if (orgBean.getType().equals("2")) {
                    mContext.startActivity(new Intent(mContext, OrganizationCompanyActivity.class));
                } else if (orgBean.getType().equals("3")) {
                    // Nothing opens here directly; bumen sends the request and its success
                    // callback does the navigation later.
                    bumen();
                } else if (orgBean.getType().equals("4")) {
                    Intent it = new Intent(mContext, OrganizationCustomerDirector2Activity.class);
                    it.putExtra("title", orgBean.getTitle());
                    // ffbm is fixed for this screen, while title and deptdw come from the tapped
                    // bean.
                    it.putExtra("ffbm", "45");
                    it.putExtra("deptdw", orgBean.getDeptdw());
                    mContext.startActivity(it);
                } else if (orgBean.getType().equals("5")) {
                    mContext.startActivity(new Intent(mContext, OrganizationYxSlActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, QunZuActivity.class));
                }
            }
        });
    }

    /**
     * 获取登录人的部门数据
     */
    private void bumen() {
        // The request body is built from fixed codes plus the stored user id; the JSONObject below
        // is made from this map, so these keys are what the server receives.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ywfl", "01");
        hashMap.put("ywlb", "01");
        hashMap.put("zhbh", "");
        hashMap.put("blqd", "app_02");
        hashMap.put("ffbm", "24");
        // The stored userid must be numeric text, or Integer.parseInt throws NumberFormatException
        // before any request is sent.
        hashMap.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));

        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.i(TAG, jsonObject);
        // The body is posted as JSON, and the answer arrives on the callback, so the screen change
        // happens some time after the tap.
        PostRequest post = OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.BUMEN).tag(this)
                .upJson(jsonObject.toString());
        post.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.i(TAG, s);
                try {
                    // Only the first entry of the data array is used; a missing key or an empty
                    // array makes org.json throw JSONException, which is only printed, so no
                    // screen opens.
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray column = jsonObject.getJSONArray("data");
                    JSONObject bean = column.getJSONObject(0);
                    String deptid = bean.getString("deptid");
                    String deptname = bean.getString("deptname");

                    Intent intent = new Intent(mContext, OrganizationDetailActivity.class);
                    intent.putExtra("deptid", deptid);
                    intent.putExtra("deptname", deptname);
                    intent.putExtra("staff_title", "人员信息");
                    mContext.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.i(TAG, e.toString());
                Utils.CustomToast(mContext, "网络错误", "error");
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the inflater does not apply the item layout's root
        // layout parameters.
        View inflate = View.inflate(viewGroup.getContext(), R.layout.item_org_page_item, null);
        OrganizationCompanyHolder holder = new OrganizationCompanyHolder(inflate);
        return holder;
    }
}
