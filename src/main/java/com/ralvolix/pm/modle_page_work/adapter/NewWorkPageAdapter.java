/*
 * Lays out the work page as one vertical list: a header row built from the department list, an
 * optional stub-title row, an optional duty-roster row, then one row per entry of list_buttom,
 * each holding its own nested RecyclerView. The constructor fixes the row count and the number of
 * leading fixed rows, and getItemViewType and onBindViewHolder both map positions from those two
 * values. Binding the header also writes the current department codes and names into stored
 * preferences. Releasing a touch on the header's inner list posts a request and, when the reply's
 * ret is "0", opens a web page built from the first list_top entry.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.SJJGdeptBean;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.bean.WorkShowBean;
import com.ralvolix.pm.modle_page_work.bean.WorkStubTitleBean;
import com.ralvolix.pm.modle_page_work.bean.WorkWorkingListItem;
import com.ralvolix.pm.modle_page_work.holder.WorkBeibeiJobArrHolder;
import com.ralvolix.pm.modle_page_work.holder.WorkSjgjjUsersCountArrHolder;
import com.ralvolix.pm.modle_page_work.holder.WorkStubTitleHolder;
import com.ralvolix.pm.modle_page_work.holder.WorkWorkListHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewWorkPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "WorkPageAdapter";
    public NewWorkSjgjjUsersCountArrAdapter adapter_work_sjgjj_users_count;
    public NewWorkBeibeiJobArrAdapter adapter_bottom;
    public LinearLayoutManager llLayoutManager;
    public GridLayoutManager ggLayoutManager;
    /**
     * Not counted in the rows; getzgg reads only element 0's tzurl, so that element must exist
     * before the header list is touched.
     */
    public List<WorkShowBean> list_top = new ArrayList<>();
    public List<WorkBeibeiJobArr> list_buttom;
    public List<SJJGdeptBean.DataBean> list_dept;
    /**
     * Total row count, set once in the constructor as topCounts plus the number of job rows.
     */
    public int num;
    public List<WorkWorkingListItem> workingListBeans;
    public List<WorkStubTitleBean.Data> workStubTitles;
    /**
     * Called directly from the department icon's click handler, so setOnClickListener must run
     * before that icon can be tapped.
     */
    private OnClickListener onClickListener;
    private static final int VIEW_TYPE_TITLE = 1;//头部
    private static final int VIEW_TYPE_SJGJJ_USER_COUNT = 2;
    private static final int VIEW_TYPE_JOB_INFO = 3;//备备派工
    private static final int VIEW_TYPE_STUBTITLE = 4;
    private static final int VIEW_TYPE_WORKING = 5;
    /**
     * Number of fixed rows ahead of the job rows: 1 for the header, plus 1 each for a non-empty
     * stub-title list and a non-empty duty list, so it ranges from 1 to 3.
     */
    private int topCounts;
    private Context mContext;

    /**
     * Each list is copied into a list the adapter owns, with null taken as empty, so later adds or
     * removes on the caller's lists change neither the row count nor the rows shown.
     */
    public NewWorkPageAdapter(List<WorkStubTitleBean.Data> workStubTitles, List<WorkWorkingListItem> workingListBeans, List<WorkShowBean> mList_top, List<WorkBeibeiJobArr> mlist_buttom, List<SJJGdeptBean.DataBean> list_dept, Context mContext) {
        if (mList_top != null) {
            this.list_top.addAll(mList_top);
        }
        list_buttom = new ArrayList<>();
        if (mlist_buttom != null) {
            this.list_buttom.addAll(mlist_buttom);
        }
        this.list_dept = new ArrayList<>();
        if (list_dept != null) {
            this.list_dept.addAll(list_dept);
        }
        this.workStubTitles = new ArrayList<>();
        if (workStubTitles != null)
            this.workStubTitles.addAll(workStubTitles);
        this.workingListBeans = new ArrayList<>();
        if (workingListBeans != null) {
            this.workingListBeans.addAll(workingListBeans);
        }
        // Example: two stub titles, no duty entries and five job groups give topCounts 1 + 1 = 2
        // and num 2 + 5 = 7.
        topCounts = 1;
        if (this.workStubTitles.size() > 0) {
            topCounts = topCounts + 1;
        }
        if (this.workingListBeans.size() > 0) {
            topCounts = topCounts + 1;
        }
        num = topCounts + list_buttom.size();
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return num;
    }

    @Override
    public int getItemViewType(int position) {
        // With stub titles and duty entries both present (topCounts 3), positions 0, 1 and 2 give
        // title, stub title and duty list, and 3 onward give job rows; with no stub titles
        // (topCounts 2), position 1 fails the second test and falls through to the duty check. -1
        // is returned only for positions at or past num.
        if (position < 1)
            return VIEW_TYPE_TITLE;
        else if (position < 2 && workStubTitles.size() > 0)
            return VIEW_TYPE_STUBTITLE;
        else if (position < topCounts && workingListBeans.size() > 0)
            return VIEW_TYPE_WORKING;
        else if (position < num)
            return VIEW_TYPE_JOB_INFO;
        else
            return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == VIEW_TYPE_TITLE) {
            // Inflated with no parent, so the layout's root layout params are not applied from a
            // parent.
            view = View.inflate(viewGroup.getContext(), R.layout.item_page_work_data_count_arr_new, null);
            holder = new WorkSjgjjUsersCountArrHolder(view);
        } else if (viewType == VIEW_TYPE_STUBTITLE) {
            view = View.inflate(viewGroup.getContext(), R.layout.item_page_work_stubtitle, null);
            holder = new WorkStubTitleHolder(view);
        } else if (viewType == VIEW_TYPE_WORKING) {
            view = View.inflate(viewGroup.getContext(), R.layout.item_page_work_workinglist, null);
            holder = new WorkWorkListHolder(view);
        } else if (viewType == VIEW_TYPE_JOB_INFO) {
            view = View.inflate(viewGroup.getContext(), R.layout.item_page_work_beibei_job_arr_new, null);
            holder = new WorkBeibeiJobArrHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_TITLE:
                bindTitle(holder, position);
                break;
            case VIEW_TYPE_JOB_INFO:
                onBindButtomViewHolder(holder, position);
                break;
            case VIEW_TYPE_STUBTITLE:
                bindStubTitle(holder, position);
                break;
            case VIEW_TYPE_WORKING:
                bindWorkingList(holder, position);
                break;
        }
    }

    //下面
    private void onBindButtomViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof com.ralvolix.pm.modle_page_work.holder.WorkBeibeiJobArrHolder) {
            // Keeps this holder out of the recycle pool, because a new nested adapter and layout
            // manager are attached on every bind.
            holder.setIsRecyclable(false);
            // Job rows start after the fixed rows, so position topCounts maps to list_buttom index
            // 0. adapter_bottom and llLayoutManager are overwritten on each bind and end up
            // holding the last bound row's objects.
            adapter_bottom = new NewWorkBeibeiJobArrAdapter(list_buttom.get((position - topCounts)), mContext, list_buttom.get((position - topCounts)).getBm(), list_buttom.get((position - topCounts)).cols);
            llLayoutManager = new LinearLayoutManager(mContext);
            llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            ((WorkBeibeiJobArrHolder) holder).rv.setLayoutManager(llLayoutManager);
            ((WorkBeibeiJobArrHolder) holder).rv.setAdapter(adapter_bottom);
        }
    }

    private void bindTitle(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof com.ralvolix.pm.modle_page_work.holder.WorkSjgjjUsersCountArrHolder) {
            WorkSjgjjUsersCountArrHolder holder2 = ((WorkSjgjjUsersCountArrHolder) holder);
            putTitle(holder2);
            itemClickListener(holder2);
            // The switch icon is shown only when there is more than one department to choose from.
            if (list_dept != null && list_dept.size() > 1) {
                holder2.iv_title.setVisibility(View.VISIBLE);
            } else {
                holder2.iv_title.setVisibility(View.GONE);
            }
        }
    }

    //将title放置
    private void bindStubTitle(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof com.ralvolix.pm.modle_page_work.holder.WorkStubTitleHolder) {
            WorkStubTitleHolder workStubTitleHolder = (WorkStubTitleHolder) holder;
            // The stub row shows only the first title's text; with no usable first title the whole
            // row view is hidden.
            if (workStubTitles != null && workStubTitles.size() > 0 && workStubTitles.get(0) != null)
                workStubTitleHolder.getTv_lineone().setText(workStubTitles.get(0).getWznr());
            else
                workStubTitleHolder.view.setVisibility(View.GONE);
            workStubTitleHolder.getLL().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    //值班列表
    private void bindWorkingList(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof com.ralvolix.pm.modle_page_work.holder.WorkWorkListHolder) {
            WorkWorkListHolder workWorkListHolder = (WorkWorkListHolder) holder;

            if (workingListBeans.size() > 0) {
                workWorkListHolder.getTv_item_title().setText("值班");
                RecyclerView rv_workinglist = workWorkListHolder.getRv_workinglist();
                // Four columns, so more than four duty entries spill into a second grid row.
                GridLayoutManager manager = new GridLayoutManager(mContext, 4);
                // A new inner adapter is built on every bind, so its expand state starts afresh
                // each time the row is rebound.
                final WorkWorkingListAdapter workWorkingListAdapter = new WorkWorkingListAdapter(workingListBeans, 4,mContext);
                rv_workinglist.setLayoutManager(manager);
                rv_workinglist.setAdapter(workWorkingListAdapter);
                if (workWorkingListAdapter.isExpand){
                    workWorkListHolder.getIm_expand().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_down));
                }
                // The expand arrow appears only when the entries need more than one row of four.
                if (workingListBeans.size()>4){
                    workWorkListHolder.getIm_expand().setVisibility(View.VISIBLE);
                    workWorkListHolder.getIm_expand().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Chooses the icon and spin direction from the inner adapter's state
                            // before expandList runs: when isExpand is true the arrow turns 0 to
                            // 180 degrees with the up icon, otherwise it turns back 180 to 0 with
                            // the down icon.
                            float fromDegrees = 0f;
                            float toDegrees = 180f;
                            if (workWorkingListAdapter.isExpand){
                                workWorkListHolder.getIm_expand().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_up));
                            }else {
                                workWorkListHolder.getIm_expand().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_down));
                                fromDegrees = 180f;
                                toDegrees = 0f;
                            }
                            RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setDuration(300);
                            // Keeps the icon at its final angle when the 300 ms animation ends,
                            // instead of snapping back.
                            rotateAnimation.setFillAfter(true);
                            workWorkListHolder.getIm_expand().startAnimation(rotateAnimation);
                            workWorkingListAdapter.expandList(300);
                        }
                    });
                }else {
                    workWorkListHolder.getIm_expand().setVisibility(View.GONE);
                }
            }else {
                workWorkListHolder.view.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Rebinds every row, but num and topCounts stay as the constructor set them, so the row count
     * and section layout do not change.
     */
    public void onFlash(){
        notifyDataSetChanged();
    }

    private void putTitle(WorkSjgjjUsersCountArrHolder holder) {
        if (list_dept != null && list_dept.size() > 0) {
            // Names longer than 12 characters are cut to 12 plus "...": a 15-character name shows
            // its first 12 characters and the dots.
            String du = list_dept.get(0).getDeptname().length() > 12 ? list_dept.get(0).getDeptname().substring(0, 12) + "..." : list_dept.get(0).getDeptname();
            // With only one department, the header reads "工作", and that department's stored name
            // is also set to "工作", so the titlename saved below and later binds see the new name.
            if(list_dept.size()<=1){
                du = "工作";
                list_dept.get(0).setDeptname("工作");
            }
            holder.tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
            holder.tv_title.setText(du);
            //机构信息
            Utils.saveMsg(mContext, "titlename", list_dept.get(0).getDeptname());
            Utils.saveMsg(mContext, "qycode", list_dept.get(0).getZjbzxbm());
            String zjbzxbmstr = "";
            String zjbzxmc = "";
            // When the first department's level is "02", the codes and names of every "03"
            // department are joined, each followed by a comma; two such departments give "A,B,"
            // rather than "A,B".
            if (list_dept.get(0).getBmjb().equals("02")) {
                for (int i = 0; i < list_dept.size(); i++) {
                    if (list_dept.get(i).getBmjb().equals("03")) {
                        zjbzxbmstr = zjbzxbmstr + list_dept.get(i).getZjbzxbm() + ",";
                        zjbzxmc = zjbzxmc + list_dept.get(i).getDeptname() + ",";
                    }
                }
            } else {
                zjbzxbmstr = list_dept.get(0).getZjbzxbm();
                zjbzxmc = list_dept.get(0).getDeptname();
            }
            Utils.saveMsg(mContext, "zjbzxbmstr", zjbzxbmstr);
            Utils.saveMsg(mContext, "zjbzxmc", zjbzxmc);
        }
    }

    private void itemClickListener(final WorkSjgjjUsersCountArrHolder holder) {
        holder.iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes "01" to the listener, whatever the department's level.
                onClickListener.onClick(holder, "01");
            }
        });
        holder.rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KLog.e(TAG, "RV冲突");
                // Only a finger lifting on the header's inner list starts the request; returning
                // false leaves the event to the RecyclerView, so scrolling and item touches still
                // work.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getzgg();
                }
                return false;
            }
        });
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(WorkSjgjjUsersCountArrHolder holder, String bmjb);
    }

    private void getzgg() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", Utils.getMsg(mContext, "userid"));
        JSONObject json = new JSONObject(map);
        KLog.i(TAG, json);
        // Tagged with this adapter so OkGo can cancel the request by that tag.
        PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.ISZGG).tag(this);

        request.upJson(json.toString())
                .execute(new MyArrayCallBack() {

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        // The dialog is dismissed on both success and error, though getzgg itself
                        // never shows one.
                        Utils.dismissProgressDialog();
                        try {
                            JSONObject json = new JSONObject(data);
                            KLog.d(TAG, json);
                            // The inner catch covers a reply without "ret"; the outer one covers a
                            // body that is not a JSON object.
                            try {
                                String ret = json.getString("ret");
                                KLog.d(TAG, "ret===" + ret);
                                if (!Utils.haveValue(ret)) {
                                    return;
                                }
                                if (ret.equals("0")) {
                                    Intent intent = new Intent(mContext, WebActivity.class);
                                    String tzurl = list_top.get(0).getTzurl();
                                    // A tzurl containing "https:" is used as it is; any other
                                    // value is treated as a path under WEB_URL.
                                    if (tzurl.contains("https:")) {
                                        intent.putExtra("web_url", tzurl);
                                    } else {
                                        intent.putExtra("web_url", OkGoNetManager.WEB_URL + tzurl);
                                    }
                                    intent.putExtra("web_title", "经营管理");
                                    intent.putExtra("bm", "05");
                                    intent.putExtra("type", "0003");
                                    mContext.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());
                        Utils.dismissProgressDialog();
                    }
                });
    }
}
