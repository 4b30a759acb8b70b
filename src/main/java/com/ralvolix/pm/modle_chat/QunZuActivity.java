/*
 * Shows the user's chat groups in a list, filtered by a group type picked from a radio group and
 * narrowed by text typed into a search box. The presenter loads groups and per-type counts and
 * reports back through the GroupListView callbacks. Each list result is kept in two places:
 * searchBeans, the full copy for the current type, and itemInfoBeans, the list that is displayed.
 * Typing filters searchBeans into itemInfoBeans, so a search only covers the currently selected
 * type. Data reloads in every onResume, and the presenter is released in onDestroy.
 */
package com.ralvolix.pm.modle_chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_chat.adapter.QunZuAdapter;
import com.ralvolix.pm.modle_chat.bean.QunZu;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListPresenter;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListView;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class QunZuActivity extends BasicActivity implements View.OnClickListener, GroupListView {

    private RecyclerView rv_qz;
    private ImageView abc_title_back;
    private EditText et_search;
    private ImageView iv_search_clear;
    private RadioGroup rg_group;
    private RadioButton rb_one,rb_two,rb_three,rb_four,rb_five;
    private Context mContext;
    private ViewPager vp_item;
    private GroupListPresenter groupListPresenter;
    // 全部 组织 自建 客户 群主
    private String[] TITLES = {"全部","组织","自建","客户", "群主"};
    /**
     * Matched by index to TITLES and to rb_one through rb_five; the entry at a given index is the
     * type passed to the presenter for that tab.
     */
    private String[] TYPES = {"-1","03","01","04","-2"};
    //列表数据源
    private List<QunZuItemInfoBean> itemInfoBeans = new ArrayList<>();

    // 单纯数据源，用做基本独立数据源，不用于adapter
    private List<QunZuItemInfoBean> searchBeans = new ArrayList<>();

    private QunZuAdapter adapter;

    /**
     * Starts as the first type so the first load matches rb_one; it changes only in the radio
     * listener and is reused by initData on each resume.
     */
    private String NOWTYPE = TYPES[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_zu_v1);
        mContext = this;
        // Must be created before initAdapter, because the adapter is built with this presenter.
        groupListPresenter = new GroupListPresenter(this);
        // Runs on every create, before any list or count is requested.
        AliasAndTags.getIns().reloadData();
        initView();
        initAdapter();
        initListener();
    }

    private void initView() {
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        rv_qz = (RecyclerView) findViewById(R.id.rv_qz);
        et_search = (EditText) findViewById(R.id.et_search);

        iv_search_clear = (ImageView) findViewById(R.id.iv_search_clear);

        rg_group = (RadioGroup) findViewById(R.id.rg_group);

        rb_one = (RadioButton) findViewById(R.id.rb_one);
        rb_two = (RadioButton) findViewById(R.id.rb_two);
        rb_three = (RadioButton) findViewById(R.id.rb_three);
        rb_four = (RadioButton) findViewById(R.id.rb_four);
        rb_five = (RadioButton) findViewById(R.id.rb_five);


        et_search.setHint(mContext.getResources().getString(R.string.qingshuruqunzupinyin));
    }

    /**
     * 加载当前分类的群组列表，并初始化各个TITLES分组的数量显示
     */
    private void initData() {
        // Reloads the list for whichever tab was last selected, so coming back to the screen keeps
        // the chosen filter.
        groupListPresenter.getGroupListByType(NOWTYPE);
        try {
            // Asks for one count per tab; each callback writes the tab label as title plus count,
            // such as a count of 5 giving the first label followed by "(5)".
            groupListPresenter.getGroupListCountByType(TYPES[0], new QunZuItemInfoDaoManager.OnGroupCountResultListener() {
                @Override
                public void onGroupCountResult(int count) {
                    rb_one.setText(TITLES[0]+"("+count+")");
                }
            });
            groupListPresenter.getGroupListCountByType(TYPES[1], new QunZuItemInfoDaoManager.OnGroupCountResultListener() {
                @Override
                public void onGroupCountResult(int count) {
                    rb_two.setText(TITLES[1]+"("+count+")");
                }
            });
            groupListPresenter.getGroupListCountByType(TYPES[2], new QunZuItemInfoDaoManager.OnGroupCountResultListener() {
                @Override
                public void onGroupCountResult(int count) {
                    rb_three.setText(TITLES[2]+"("+count+")");
                }
            });
            groupListPresenter.getGroupListCountByType(TYPES[3], new QunZuItemInfoDaoManager.OnGroupCountResultListener() {
                @Override
                public void onGroupCountResult(int count) {
                    rb_four.setText(TITLES[3]+"("+count+")");
                }
            });
            groupListPresenter.getGroupListCountByType(TYPES[4], new QunZuItemInfoDaoManager.OnGroupCountResultListener() {
                @Override
                public void onGroupCountResult(int count) {
                    rb_five.setText(TITLES[4]+"("+count+")");
                }
            });
        } catch (Exception e) {
            // Any exception thrown while requesting the counts is only logged, and the tabs whose
            // callbacks never ran keep their previous text.
            KLog.e(e.getMessage());
        }
    }

    private void initAdapter() {
        adapter = new QunZuAdapter(groupListPresenter, itemInfoBeans, mContext);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_qz.setLayoutManager(mLayoutManager);
        rv_qz.setAdapter(adapter);
    }

    private void initListener() {
        iv_search_clear.setOnClickListener(this);
        //设置搜索框文字变化时触发
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field after every edit, so each keystroke filters again from the
                // full searchBeans list.
                onInputTextChange(et_search.getText().toString());
            }
        });
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unknown id leaves NOWTYPE as it was, but the list is still requested again
                // below.
                switch (checkedId){
                    case R.id.rb_one:
                        NOWTYPE = TYPES[0];
                        break;
                    case R.id.rb_two:
                        NOWTYPE = TYPES[1];
                        break;
                    case R.id.rb_three:
                        NOWTYPE = TYPES[2];
                        break;
                    case R.id.rb_four:
                        NOWTYPE = TYPES[3];
                        break;
                    case R.id.rb_five:
                        NOWTYPE = TYPES[4];
                        break;
                    default:
                        break;
                }
                groupListPresenter.getGroupListByType(NOWTYPE);
            }
        });
    }

    /**
     * Non-empty text filters and shows the clear button; empty text restores the full list for the
     * current type and hides the button.
     */
    public void onInputTextChange(String str) {
        if (str.length() > 0) {
            refreshData(searchBeans,str);
            iv_search_clear.setVisibility(View.VISIBLE);
        } else {
            refreshData(searchBeans);
            iv_search_clear.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading happens here rather than in onCreate so the list and counts are refreshed each
        // time the screen comes back to the front.
        initData();
    }

    /**
     * 无查询数据时用数据源刷新数据
     *
     * @param datas
     */
    private void refreshData(List<QunZuItemInfoBean> datas) {
        itemInfoBeans.clear();
        itemInfoBeans.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * 有搜索监听时用搜索数据刷新数据
     *
     * @param datas
     * @param searchStr
     */
    private void refreshData(List<QunZuItemInfoBean> datas, String searchStr) {
        // Worked example: with search text "ab", a group whose pinyin is "ABC" fails the first
        // check, but its lowercase "abc" contains "ab", so it is kept. The search text itself is
        // not lowercased.
        itemInfoBeans.clear();
        for(QunZuItemInfoBean temp : datas){
            // Groups with a null pinyin or a null name are always left out while searching, even
            // if the other field would match.
            if(temp.pinyin != null && temp.groupname != null){
                if(temp.pinyin.contains(searchStr) || temp.pinyin.toLowerCase().contains(searchStr) || temp.groupname.contains(searchStr)){
                    itemInfoBeans.add(temp);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onGroupListResult(final QunZu qunZu) {
        if(qunZu != null && qunZu.data != null){
            // Posted to the UI thread so the displayed list and the adapter change there,
            // whichever thread delivers the result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the new result in full, even if text is still in the search box;
                    // searchBeans is then replaced, so later searches cover the new type.
                    refreshData(qunZu.data);
                    searchBeans.clear();
                    searchBeans.addAll(qunZu.data);
                }
            });
        }
    }

    @Override
    public void onGroupItemNumRefresh() {
        // Guards the case where this callback arrives before initAdapter has built the adapter.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
            case R.id.iv_search_clear:
                // Clearing the text fires afterTextChanged, which restores the full list and hides
                // this button.
                et_search.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(groupListPresenter!=null){
            // The field is set to null afterwards, so this release runs only once.
            groupListPresenter.destory();
            groupListPresenter = null;
        }
    }
}
