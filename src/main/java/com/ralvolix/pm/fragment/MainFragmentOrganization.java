/*
 * Shows an organization page with a grid of organization entries and, while the search box holds
 * text, a list of contacts whose names match it. The grid first gets a fixed menu, then the org
 * items cached through OrgDaoManager, then items fetched from the server in getOrg2, which are
 * also written back to the cache through the shared orgViewBean. Typing switches which
 * RecyclerView is visible and asks MailPresenter for matching MailItems, which are copied into the
 * list that NewTXLAdapter draws. onAttach must run before onCreateView, because it creates the
 * DAO, the cache bean and the presenter that initView and its callbacks use.
 */
package com.ralvolix.pm.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.adapter.NewTXLAdapter;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.modle_maillist.presenter.MailPresenter;
import com.ralvolix.pm.modle_maillist.presenter.MailView;
import com.ralvolix.pm.modle_page_org.adapter.OrgPageAdapter;
import com.ralvolix.pm.modle_page_org.adapter.OrgPageAdapterNew;
import com.ralvolix.pm.modle_page_org.bean.OrgBean;
import com.ralvolix.pm.modle_page_org.bean.OrgBeanNew;
import com.ralvolix.pm.modle_page_org.dao.OrgDaoManager;
import com.ralvolix.pm.modle_page_org.dao.OrgViewBean;
import com.ralvolix.pm.modle_page_work.bean.WorkStubTitleBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements MailView so that the MailPresenter built with this instance in onAttach can report
 * back through onMailResult.
 */
public class MainFragmentOrganization extends FragmentBase implements View.OnClickListener,MailView {

    private String TAG = MainFragmentOrganization.class.getSimpleName();
    // 标志位，标志已经初始化完成
    private boolean isPrepared;
    // 是否已被加载过一次，第二次就不用加载了
    private boolean mHasLoadedOnce;
    private Context mContext;

    private View view = null;

    private EditText et_search;

    private RecyclerView rv_org,rv_tx;

    private ImageView iv_search_clear;
    private LinearLayout ll_organization_info;
    private TextView tv_organization_info;
    private boolean isFrist = true;
    private boolean success;
    /**
     * Read once in initView. The search callback compares it as a string with each hit's numeric
     * userid.
     */
    private String userid;

    /**
     * The search callback refills this list in place with clear and addAll instead of assigning a
     * new list, and then notifies txlAdapter, which received this list in initAdapter.
     */
    private List<MailItem> list = new ArrayList<>();
    private List<OrgBean> list_org = null;

    /**
     * Created when the fragment is constructed. The search-clear callback posts its setText here
     * from a pool thread.
     */
    private Handler handler = new Handler();
    private OrgDaoManager orgDaoManager;
    /**
     * A single bean is shared by getOrg2, which sets the org items, and getSubTitle, which sets
     * the title. Each passes the whole bean to clearAndInsert, so the stored record carries
     * whatever both have set on this instance so far.
     */
    private OrgViewBean orgViewBean;
    private NewTXLAdapter txlAdapter;
    private MailPresenter mailPresenter;
    /**
     * Returns without work unless the view is prepared, the fragment is visible (isVisible comes
     * from FragmentBase) and nothing has been loaded yet.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initData();

    }

    /**
     * Factory that stores the page index under "position" in the arguments bundle, which Android
     * keeps when it recreates the fragment.
     */
    public static MainFragmentOrganization instantiation(int pager) {
        MainFragmentOrganization pagerFragment = new MainFragmentOrganization();
        Bundle bundle = new Bundle();
        bundle.putInt("position", pager);
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        orgDaoManager = new OrgDaoManager();
        orgViewBean = new OrgViewBean();
        mailPresenter = new MailPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.layout_fragment_main_organization, container, false);
        initView();
        // Asks the presenter whether the mail list needs refreshing, the same call that reload and
        // lazyLoad make.
        initData();
        isPrepared = false;
        return view;
    }
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so view is already inflated when xUtils injects into this
        // fragment.
        ViewUtils.inject(this, view);
    }

    private void initView() {
        userid = Utils.getMsg(mContext,"userid");
        et_search = (EditText) view.findViewById(R.id.et_search);
        ll_organization_info = (LinearLayout) view.findViewById(R.id.ll_organization_info);
        // The info block starts hidden. Both branches of the search listener also leave it hidden
        // in the end.
        ll_organization_info.setVisibility(View.GONE);
        tv_organization_info = (TextView) view.findViewById(R.id.tv_organization_info);
        rv_org = (RecyclerView) view.findViewById(R.id.rv_org);
        rv_tx = (RecyclerView) view.findViewById(R.id.rv_tx);

        iv_search_clear = (ImageView) view.findViewById(R.id.iv_search_clear);
        iv_search_clear.setOnClickListener(this);

        // Order matters here. The fixed menu is drawn first; cached org items from the database
        // replace it, then getOrg2 fetches fresh ones and replaces them. initAdapter must run
        // before the text listener is added, because the search callback calls txlAdapter.
        getOrg();
        readFromDb();
        getOrg2();
        initAdapter();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the clear icon and the contact results and hides the grid.
                if(et_search.getText().toString().length()>0){
                    iv_search_clear.setVisibility(View.VISIBLE);
                    rv_tx.setVisibility(View.VISIBLE);
                    ll_organization_info.setVisibility(View.GONE);
                    rv_org.setVisibility(View.GONE);
                    KLog.i(TAG,et_search.getText().toString());
                    String name = et_search.getText().toString();
                    // Looks up cached contacts by the typed name. The result list is filtered and
                    // copied into list inside the callback.
                    mailPresenter.getMailListFromDbByName(name, new MailListDaoManager.OnMailListResult() {
                        @Override
                        public void onMailListResult(List<MailItem> mailItems) {
                            if(mailItems!=null){
                                for(int i = 0;i<mailItems.size();i++){
                                    MailItem mail = mailItems.get(i);
                                    // A userid of 0 is never compared. Otherwise the number is
                                    // turned into a string before comparing, so a hit with userid
                                    // 123 is dropped when the stored userid is "123", which keeps
                                    // the current user out of the results.
                                    if(mail.userid!=0){
                                        if(userid.equals(mail.userid+"")){
                                            mailItems.remove(i);
                                        }
                                    }
                                }
                                // Replaces the shown contacts only when the lookup returned a
                                // non-null list. A null result leaves the previous hits on screen.
                                list.clear();list.addAll(mailItems);
                                txlAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }else{
                    // Empty text hides the results and the clear icon and brings the organization
                    // grid back.
                    iv_search_clear.setVisibility(View.GONE);
                    rv_tx.setVisibility(View.GONE);
                    ll_organization_info.setVisibility(View.VISIBLE);
                    ll_organization_info.setVisibility(View.GONE);
                    rv_org.setVisibility(View.VISIBLE);
                }
            }
        });



    }


    private void initData() {
        mailPresenter.isNeedRefreshMailList();
    }

    private void initAdapter() {
        // The adapter draws the field list, so every later change to that list must be followed by
        // a notify call on txlAdapter.
        txlAdapter = new NewTXLAdapter("msg",list,mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_tx.setLayoutManager(linearLayoutManager);
        rv_tx.setAdapter(txlAdapter);
        txlAdapter.setOnClickCallBack(new NewTXLAdapter.OnClickCallBack() {
            @Override
            public void onMoreClick(int position) {
            }

            @Override
            public void onNormalClick() {//点击清空搜索框
                // Waits 1000 ms on a pool thread, so the UI thread is not blocked. It then posts
                // the clear to handler, because views must be changed on the thread that owns
                // them. The cleared text fires afterTextChanged, which goes back to the grid.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    et_search.setText("");
                                }
                            });
                        } catch (InterruptedException e) {
                            // If the sleep is interrupted, the post never happens and the search
                            // text stays.
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    OrgPageAdapter orgAdapter;
    /**
     * Builds a JSON body and posts it to APP_URL plus HOME. The request is tagged with this
     * fragment, so OkGo can cancel it by that tag.
     */
    public void getOrg2() {
        HashMap<String,Object> map = new HashMap<>();
        map.put("ffbm","50");
        // Integer.parseInt throws NumberFormatException if the stored userid is not numeric, and
        // then no request is sent.
        map.put("userid",Integer.parseInt(Utils.getMsg(getActivity(),"userid")));
        map.put("bm","01");
        map.put("czlx","");
        map.put("parent","");
        JSONObject jso = new JSONObject(map);

        KLog.i(TAG,jso);
        OkGoNetManager okGoNetManager = OkGoNetManager.getInstance();
        OkGo.post(okGoNetManager.APP_URL + okGoNetManager.HOME).tag(this).upJson(jso.toString())
        .execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.e(TAG,s);
                try {
                    Gson gson = new Gson();
                    OrgBeanNew orgBeanNew = gson .fromJson(s,OrgBeanNew.class);
                    // After parsing, a detached fragment skips both the cache write and the grid
                    // update.
                    if(!isAdded())return;
                    // Only a non-empty data list replaces the cached items and the grid. An empty
                    // or missing list shows an error toast and leaves the current grid as it is.
                    if(orgBeanNew!=null&&orgBeanNew.data!=null&&orgBeanNew.data.size()>0){
                        orgViewBean.setOrgItem(orgBeanNew.data);
                        clearAndInsert(orgViewBean);
                        setOrg(orgBeanNew.data);
                    }else {
                        Utils.CustomToast(mContext,"数据为空","error");
                    }
                } catch (Exception e) {
                    KLog.e("服务器数据异常"+e.getLocalizedMessage());
                }
            }



            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.e("组织架构网络或服务器原因调用接口失败");
            }
        });

    }

    /**
     * Builds the twelve fixed menu entries. Seven of them have type "4" and each of those carries
     * its own deptdw code, while the other five have an empty deptdw. The three-column grid lays
     * them out as four rows of three.
     */
    private void getOrg(){
        list_org = new ArrayList<>();
        //  0
        OrgBean orgBean1 = new OrgBean();
        orgBean1.setImgId(R.mipmap.org_syzgg2);
        orgBean1.setTitle("示例公司中高管");
        orgBean1.setType("1");
        orgBean1.setDeptdw("");
        list_org.add(orgBean1);
        //  1
        OrgBean orgBean2 = new OrgBean();
        orgBean2.setImgId(R.mipmap.org_zzjg2);
        orgBean2.setTitle("组织架构");
        orgBean2.setType("2");
        orgBean2.setDeptdw("");
        list_org.add(orgBean2);
        //  2
        OrgBean orgBean3 = new OrgBean();
        orgBean3.setImgId(R.mipmap.org_wdbm2);
        orgBean3.setTitle("我的部门");
        orgBean3.setType("3");
        orgBean3.setDeptdw("");
        list_org.add(orgBean3);
        //  3
        OrgBean orgBean4 = new OrgBean();
        orgBean4.setImgId(R.mipmap.org_yxtd2);
        orgBean4.setTitle("营销团队");
        orgBean4.setType("4");
        orgBean4.setDeptdw("01");
        list_org.add(orgBean4);
        //  4
        OrgBean orgBean5 = new OrgBean();
        orgBean5.setImgId(R.mipmap.org_khzj2);
        orgBean5.setTitle("客户总监");
        orgBean5.setType("4");
        orgBean5.setDeptdw("05");
        list_org.add(orgBean5);
        //  5
        OrgBean orgBean6 = new OrgBean();
        orgBean6.setImgId(R.mipmap.org_cpyf2);
        orgBean6.setTitle("产品研发");
        orgBean6.setType("4");
        orgBean6.setDeptdw("03");
        list_org.add(orgBean6);
        //  6
        OrgBean orgBean7 = new OrgBean();
        orgBean7.setImgId(R.mipmap.org_qygl2);
        orgBean7.setTitle("企业管理");
        orgBean7.setType("4");
        orgBean7.setDeptdw("04");
        list_org.add(orgBean7);
        //  7
        OrgBean orgBean8 = new OrgBean();
        orgBean8.setImgId(R.mipmap.org_rjkf2);
        orgBean8.setTitle("软件开发");
        orgBean8.setType("4");
        orgBean8.setDeptdw("06");
        list_org.add(orgBean8);
        //  8
        OrgBean orgBean9 = new OrgBean();
        orgBean9.setImgId(R.mipmap.org_jsfw2);
        orgBean9.setTitle("技术服务");
        orgBean9.setType("4");
        orgBean9.setDeptdw("07");
        list_org.add(orgBean9);
        //  9
        OrgBean orgBean10 = new OrgBean();
        orgBean10.setImgId(R.mipmap.org_shfw2);
        orgBean10.setTitle("售后服务");
        orgBean10.setType("4");
        orgBean10.setDeptdw("08");
        list_org.add(orgBean10);
        //  10
        OrgBean orgBean11 = new OrgBean();
        orgBean11.setImgId(R.mipmap.org_yxsl2);
        orgBean11.setTitle("迎新送老");
        orgBean11.setType("5");
        orgBean11.setDeptdw("");
        list_org.add(orgBean11);
        //  11

        OrgBean orgBean12 = new OrgBean();
        orgBean12.setImgId(R.mipmap.org_syzgg2);
        orgBean12.setTitle("我的群聊");
        orgBean12.setType("6");
        orgBean12.setDeptdw("");
        list_org.add(orgBean12);

        orgAdapter = new OrgPageAdapter(list_org,mContext);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,3);
        rv_org.setLayoutManager(gridLayoutManager);
        rv_org.setAdapter(orgAdapter);
    }


    OrgPageAdapterNew orgAdapter2;
    /**
     * Loads the cached bean. A null bean leaves the fixed menu in place, and a bean without org
     * items only passes its title to setTitleTip.
     */
    private void readFromDb() {
        orgDaoManager.getOrgObj(new OrgDaoManager.OnOrgResultListener() {
            @Override
            public void onOrgListResult(OrgViewBean orgViewBean) {
                if(orgViewBean != null){
                    setTitleTip(orgViewBean.getTitle());
                    if(orgViewBean.getOrgItem()!=null){
                        setOrg(orgViewBean.getOrgItem());

                    }
                }
            }
        });
    }

    /**
     * Both network callbacks persist through here, giving the whole bean they hold to the DAO.
     */
    private void clearAndInsert(OrgViewBean orgViewBean) {
        orgDaoManager.clearAndInsertOrg(orgViewBean);
    }

    /**
     * Creates a new adapter and layout manager on each call. Tablets get a single vertical column
     * and phones a three-column grid, so repeated calls from readFromDb and getOrg2 each rebuild
     * the layout.
     */
    private void setOrg(List<OrgBeanNew.DataBean> orgItem) {
        orgAdapter2 = new OrgPageAdapterNew(orgItem,mContext);
        GridLayoutManager gridLayoutManager = null;
        if(Utils.isPad(mContext)){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_org.setLayoutManager(linearLayoutManager);
        }else {
            gridLayoutManager = new GridLayoutManager(mContext,3);
            rv_org.setLayoutManager(gridLayoutManager);
        }
        rv_org.setAdapter(orgAdapter2);
    }

    private void setTitleTip(String title) {
    }

    /**
     * Posts the user id, the stored "zxjgbm" value under "zxbm", and szwz "zz" to APP_URL plus
     * WORKTITLE to fetch the page title.
     */
    private void getSubTitle() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", Utils.getMsg(mContext,"userid"));
        map.put("zxbm", Utils.getMsg(mContext,"zxjgbm"));
        map.put("szwz","zz");
        JSONObject jsonObject = new JSONObject(map);
        OkGoNetManager okGoNetManager = OkGoNetManager.getInstance();
        OkGo.post(okGoNetManager.APP_URL + okGoNetManager.WORKTITLE).tag(this).upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // The isAdded check comes before parsing, so a detached fragment
                            // caches nothing from this response.
                            if(!isAdded())return;
                            Gson gson = new Gson();
                            WorkStubTitleBean workStubTitleBean = gson.fromJson(s, WorkStubTitleBean.class);
                            if(workStubTitleBean != null && workStubTitleBean.isSuccess()){
                                List<WorkStubTitleBean.Data> data = workStubTitleBean.getData();
                                // On success, the first entry's getWznr value becomes the title in
                                // the shared bean, and that bean is cached with any org items it
                                // already holds.
                                if(data!=null&&data.size()>0&&data.get(0)!=null){
                                    orgViewBean.setTitle(data.get(0).getWznr());
                                    clearAndInsert(orgViewBean);
                                    setTitleTip(data.get(0).getWznr());
                                }
                            }else if ( workStubTitleBean!= null ){
                                OrgViewBean orgViewBean2 = new OrgViewBean();
                                orgViewBean2.setTitle("提升事业格局，培养卓越团队");
                                clearAndInsert(orgViewBean2);
                                setTitleTip(orgViewBean2.getTitle());
                            }else {
                                OrgViewBean orgViewBean2 = new OrgViewBean();
                                orgViewBean2.setTitle("提升事业格局，培养卓越团队");
                                clearAndInsert(orgViewBean2);
                                setTitleTip(orgViewBean2.getTitle());
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            OrgViewBean orgViewBean2 = new OrgViewBean();
                            orgViewBean2.setTitle("提升事业格局，培养卓越团队");
                            clearAndInsert(orgViewBean2);
                            setTitleTip(orgViewBean2.getTitle());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network failure only logs, so the cached title stays as it was.
                        super.onError(call, response, e);
                        KLog.e("网络错误");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the clear icon is handled. Setting empty text fires the text listener, which
        // restores the grid.
        switch (v.getId()){
            case R.id.iv_search_clear:
                et_search.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Public entry that repeats the presenter's refresh check.
     */
    public void reload(){
        initData();
    }

    @Override
    public void onMailResult(boolean success, List<MailItem> mailItems) {
        if(!success){
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txlAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
