/*
 * Full-screen search over either contacts or groups, chosen by the "CURRENTTYPE" extra and seeded
 * with the "INPUTTEXT" extra. Each text change queries the local store through MailPresenter or
 * GroupListPresenter with a callback. That callback refills listMail or listGroup, the lists the
 * adapter was built with, and then notifies it. initData must run last, because setting the text
 * fires the watcher, which needs the presenters, the adapter and the listener already in place.
 */
package com.ralvolix.pm.modle_chat.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.bean.QunZu;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListPresenter;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListView;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.modle_chat.search.adapter.ChatFragmentSearchAdapter;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.modle_maillist.presenter.MailPresenter;
import com.ralvolix.pm.modle_maillist.presenter.MailView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BasicActivity implements View.OnClickListener, MailView, GroupListView {

    /**
     * The two values accepted in the "CURRENTTYPE" extra; TYPE_SINGLE is the default when the
     * extra is absent.
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_GROUP = 2;
    private Context mContext;
    private ImageView abc_title_back;
    private EditText et_search;
    private ImageView iv_search_clear;
    private RecyclerView rc_searchResult;
    private ChatFragmentSearchAdapter chatFragmentSearchAdapter;
    /**
     * These lists are shared by reference with the adapter and only mutated in place.
     */
    private List<MailItem> listMail = new ArrayList<>();
    private List<ChatWindowItem> listRecentPeople = new ArrayList<>();
    private List<QunZuItemInfoBean> listGroup = new ArrayList<>();
    private MailPresenter mailPresenter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);

        mContext = this;
        mailPresenter = new MailPresenter(this);
        groupListPresenter = new GroupListPresenter(this);
        // The listener is attached before initAdapter and initData, so the text set in initData
        // triggers the first search.
        initView();
        initListener();
        initAdapter();
        initData();
    }

    private void initView() {
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search_clear = (ImageView) findViewById(R.id.iv_search_clear);
        rc_searchResult = (RecyclerView) findViewById(R.id.rc_searchResult);
    }

    private void initListener() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputTextChange(et_search.getText().toString());
            }
        });
        abc_title_back.setOnClickListener(this);
        iv_search_clear.setOnClickListener(this);
    }

    private void initAdapter() {
        chatFragmentSearchAdapter = new ChatFragmentSearchAdapter(listMail, listGroup, listRecentPeople, mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rc_searchResult.setLayoutManager(layoutManager);
        rc_searchResult.setAdapter(chatFragmentSearchAdapter);
        chatFragmentSearchAdapter.setOnClickCallBackListener(new ChatFragmentSearchAdapter.OnClickCallBack() {
            @Override
            public void onNormalClick() {
                // A normal item tap closes the search screen; "more" taps do nothing here.
                finish();
            }

            @Override
            public void onMoreClick(int position) {
            }
        });
    }

    /**
     * Set once in initData and read on every text change to pick the search branch.
     */
    public int current_type;

    private void initData() {
        String inputText = getIntent().getStringExtra("INPUTTEXT");
        current_type = getIntent().getIntExtra("CURRENTTYPE", TYPE_SINGLE);
        if (current_type == TYPE_GROUP) {
            et_search.setHint(mContext.getResources().getString(R.string.qingshuruqunzupinyin));
        } else {
            et_search.setHint(mContext.getResources().getString(R.string.qingshuruxingmingpinyin));
        }
        // Firing the watcher here runs the first search with the text passed in.
        et_search.setText(inputText);
    }

    /**
     * Non-empty text clears the list for the current type and starts a query. The callback then
     * appends, and a null result leaves the list cleared without notifying the adapter.
     */
    public void onInputTextChange(String inputtext) {
        if (inputtext.length() > 0) {
            iv_search_clear.setVisibility(View.VISIBLE);
            if (current_type == TYPE_SINGLE) {
                    //搜索人
                    listMail.clear();
                    mailPresenter.getMailListFromDbByName(inputtext, new MailListDaoManager.OnMailListResult() {
                        @Override
                        public void onMailListResult(List<MailItem> mailItems) {
                            if(mailItems != null){
                                if(mailItems.size() > 0){
                                    // When there are matches, a blank item with id -1 goes first.
                                    // For example, 3 matches give a list of 4, while no matches
                                    // leave the list empty.
                                    MailItem mailItem = new MailItem();
                                    mailItem.id = -1;
                                    listMail.add(mailItem);
                                }
                                listMail.addAll(mailItems);
                                chatFragmentSearchAdapter.notifyDataSetChanged();
                            }

                        }
                    });
            } else {
                    //搜索群组
                    listGroup.clear();
                    groupListPresenter.searchGroupInfo(inputtext, new QunZuItemInfoDaoManager.OnGroupListResultListener() {
                        @Override
                        public void onGroupListResult(List<QunZuItemInfoBean> result) {
                            if(result != null){
                                if(result.size() > 0){
                                    // Same rule as the contact branch: a blank group with id -1 is
                                    // put ahead of any non-empty result.
                                    QunZuItemInfoBean qunZuItemInfoBean = new QunZuItemInfoBean();
                                    qunZuItemInfoBean.id = -1L;
                                    listGroup.add(qunZuItemInfoBean);
                                }

                                listGroup.addAll(result);

                                chatFragmentSearchAdapter.notifyDataSetChanged();
                            }

                        }
                    });
            }
        } else {
            // Empty text clears both result lists, whatever the type.
            listMail.clear();
            listGroup.clear();
            iv_search_clear.setVisibility(View.GONE);
            chatFragmentSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear:
                // Clearing goes through the watcher, which takes the empty-text branch.
                et_search.setText("");

                break;
            case R.id.abc_title_back:
                finish();
                break;

        }
    }

    /**
     * Required by MailView; results here arrive through the callback given in onInputTextChange
     * instead.
     */
    @Override
    public void onMailResult(boolean success, List<MailItem> mailItems) {

    }

    /**
     * Required by GroupListView; group results arrive through the searchGroupInfo callback
     * instead.
     */
    @Override
    public void onGroupListResult(QunZu qunZu) {

    }

    /**
     * Assigned in onCreate before any search can run.
     */
    private GroupListPresenter groupListPresenter;

    @Override
    public void onGroupItemNumRefresh() {

    }
}
