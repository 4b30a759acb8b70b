/*
 * Shows a list of group-member entries, passed in when the fragment is built, in a vertical
 * RecyclerView through MessageReadStateAdapter. onAttach saves the context, and onCreateView
 * inflates the layout and calls initData. initData reads the list back out of the arguments rather
 * than the field, so a fragment rebuilt by the system shows the same rows. Pull to refresh only
 * stops the spinner again.
 */
package com.ralvolix.pm.modle_chat.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_chat.adapter.MessageReadStateAdapter;
import com.ralvolix.pm.modle_chat.bean.QunXiangQing;

import java.io.Serializable;
import java.util.List;

/**
 * Lists group members' read state for a message; the data comes only through the constructor (kept
 * in the arguments), and nothing is fetched here.
 */
public class FragmentChatIsRead extends FragmentBase {

    public SwipeRefreshLayout srl;
    public RecyclerView rv;
    private MessageReadStateAdapter chatIsReadAdapter;
    private String TAG = FragmentChatIsRead.class.getSimpleName();
    private Context mContext;
    private View view = null;
    private List<QunXiangQing.DataBean.GroupuserBean> list;

    /**
     * Sets no arguments, so a caller using this constructor must supply a "list" argument before
     * the view is created, because initData reads it from getArguments().
     */
    public FragmentChatIsRead() {

    }

    /**
     * type is not stored. The list is kept in the arguments too, so that a fragment the system
     * makes again with the empty constructor gets it back.
     */
    public FragmentChatIsRead(List<QunXiangQing.DataBean.GroupuserBean> list, int type) {
        this.list = list;
        Bundle arguments = new Bundle();
        // The cast needs the list's runtime class to be Serializable or it throws
        // ClassCastException, and its elements must be serializable too when the bundle is saved.
        arguments.putSerializable("list", (Serializable) list);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // initData uses mContext for the layout manager and the adapter, so it must be set here,
        // and the fragment lifecycle runs onAttach before onCreateView.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_fragment_read_state, container, false);
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void initData() {
        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rv = (RecyclerView) view.findViewById(R.id.rv_homepage);

        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(manager);


        // The unchecked cast relies on the "list" key holding the member list that the constructor
        // stored.
        list = (List<QunXiangQing.DataBean.GroupuserBean>) getArguments().getSerializable("list");
        chatIsReadAdapter = new MessageReadStateAdapter(list, mContext);
        rv.setAdapter(this.chatIsReadAdapter);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded; the spinner is turned off as soon as it starts.
                srl.setRefreshing(false);
            }
        });


    }

    /**
     * Showing is posted to the view's queue and happens only when not already refreshing; any
     * other call hides the spinner if it is showing.
     */
    private void setRefresh(boolean start) {
        if (start && !srl.isRefreshing()) {
            srl.post(new Runnable() {
                @Override
                public void run() {
                    srl.setRefreshing(true);
                }
            });
        } else {
            if (srl.isRefreshing()) {
                srl.setRefreshing(false);
            }
        }
    }


    @Override
    protected void lazyLoad() {

    }
}
