/*
 * Shows the groups of one type in a vertical list and filters them locally as the user types.
 * onCreateView creates the presenter and then the views, adapter and listeners, and finally asks
 * the presenter for the groups named by the "GROUPTYPE" argument. The presenter answers through
 * onGroupListResult, which fills both the shown list and an unfiltered copy. Each text change
 * rebuilds the shown list from that copy in place, and the clear button empties the text, which
 * brings the full list back through the same watcher.
 */
package com.ralvolix.pm.modle_chat.qunzu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_chat.adapter.QunZuAdapter;
import com.ralvolix.pm.modle_chat.bean.QunZu;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListPresenter;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GroupItemFragment extends FragmentBase implements GroupListView, View.OnClickListener {

    private View view;
    private Context mContext;
    private RecyclerView rv_qz;
    private EditText et_search;
    private ImageView iv_search_clear;
    /**
     * List handed to the adapter; it is only cleared and refilled, never reassigned, so the
     * adapter keeps seeing the current rows.
     */
    private List<QunZuItemInfoBean> itemInfoBeans = new ArrayList<>();
    /**
     * Unfiltered copy of the last group result, the source of every filter pass.
     */
    private List<QunZuItemInfoBean> searchBeans = new ArrayList<>();
    private GroupListPresenter groupListPresenter;
    private QunZuAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_qun_zu_item, null, false);
        mContext = view.getContext();
        // The presenter must exist before initAdapter, because the adapter is built with it.
        groupListPresenter = new GroupListPresenter(this);
        // initView must run before initAdapter, which needs rv_qz, and initAdapter must run before
        // initData, so that a result has an adapter to notify.
        initView();
        initAdapter();
        initListener();
        initData();
        return view;
    }

    private void initView() {
        rv_qz = (RecyclerView) view.findViewById(R.id.rv_qz);
        et_search = (EditText) view.findViewById(R.id.et_search);
        iv_search_clear = (ImageView) view.findViewById(R.id.iv_search_clear);
        et_search.setHint(mContext.getResources().getString(R.string.qingshuruqunzupinyin));
    }

    private void initData() {
        Bundle arguments = getArguments();
        // With no arguments the type stays empty; with arguments but no "GROUPTYPE" key,
        // Bundle.getString gives null.
        String groupType = "";
        if (arguments != null) {
            groupType = arguments.getString("GROUPTYPE");
        }
        groupListPresenter.getGroupListByType(groupType);
    }

    private void initAdapter() {
        adapter = new QunZuAdapter(groupListPresenter,itemInfoBeans, mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_qz.setLayoutManager(layoutManager);
        rv_qz.setAdapter(adapter);
    }

    private void initListener() {
        iv_search_clear.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole current text, so this also fires when the clear button sets the
                // text to empty.
                onInputTextChange(et_search.getText().toString());
            }
        });
    }

    /**
     * Non-empty input filters the master copy; empty input restores all of it and hides the clear
     * icon.
     */
    public void onInputTextChange(String inputtext) {
        if (inputtext.length() > 0) {
            refreshData(searchBeans, inputtext);
            iv_search_clear.setVisibility(View.VISIBLE);
        } else {
            //清空
            refreshData(searchBeans);
            iv_search_clear.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void refreshData(List<QunZuItemInfoBean> beans) {
        itemInfoBeans.clear();
        itemInfoBeans.addAll(beans);
        adapter.notifyDataSetChanged();
    }

    /**
     * A bean is kept when its pinyin contains the input as typed, its lowercased pinyin contains
     * it, or its group name contains it. Beans with a null pinyin or name are dropped. For
     * example, pinyin "ZhangSan" with input "zhang" fails the first test but passes the second,
     * while input "ZHANG" matches neither pinyin test.
     */
    private void refreshData(List<QunZuItemInfoBean> beans, String inputText) {
        itemInfoBeans.clear();
        for (QunZuItemInfoBean bean : beans) {
            if (bean.pinyin != null && bean.groupname != null) {
                if (bean.pinyin.contains(inputText)
                        || bean.pinyin.toLowerCase().contains(inputText)
                        || bean.groupname.contains(inputText)) {
                    itemInfoBeans.add(bean);
                }
            }

        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupListResult(QunZu qunzuList) {
        // A null result or null data leaves both lists as they were.
        if (qunzuList != null) {
            if (qunzuList.data != null) {
                refreshData(qunzuList.data);
                searchBeans.clear();
                searchBeans.addAll(qunzuList.data);
            }
        }
    }

    @Override
    public void onGroupItemNumRefresh() {
        // The null check covers a call that arrives before initAdapter has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void lazyLoad() throws JSONException {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter with the view, and nulls the field so that a second call does not
        // destroy it again.
        if (groupListPresenter != null) {
            groupListPresenter.destory();
            groupListPresenter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                et_search.setText("");
                break;
        }
    }
}
