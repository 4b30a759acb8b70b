/*
 * Shows the group members already picked, minus the signed-in user, and lets the list be trimmed
 * through QunZuDelStaffAdapter. The adapter hands back the reduced list through
 * onChangeStaffSelectDel, and a Notify.SELECT_DEL event, received only between onStart and onStop,
 * then refreshes the count in the title. Finishing puts the signed-in user back at the front and
 * writes the list into QunZuBean. Back and the title back button both open one shared DialogAlert;
 * confirming it exits, clearing QunZuBean.mList_selectAdd first when the stored "xgqz" value has a
 * value.
 */
package com.ralvolix.pm.modle_chat.qunzu.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.dialog.DialogAlert;
import com.ralvolix.pm.modle_chat.qunzu.adapter.QunZuDelStaffAdapter;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入群组，已选择群组成员
 */
public class QunZuDelStaffActivity extends BasicActivity implements View.OnClickListener, QunZuDelStaffAdapter.OnChangeStaffDelListener {
    private Context mContext = this;
    private String TAG = "QunZuDelStaffActivity";
    private ImageView abc_title_back;
    private TextView tv_title;
    private TextView tv_finish;
    private RecyclerView rv;
    private QunZuDelStaffAdapter txlAdapter;
    /**
     * Replaced in initData by the list from QunZuBean and later by the list the adapter reports,
     * so tv_finish saves whatever the adapter last handed back.
     */
    private List<QunZuChengYuan> mList_select = new ArrayList<QunZuChengYuan>();
    private int number; //已选择人数
    /**
     * Built on the first back request and reused after that, so its listener is set only once.
     */
    private DialogAlert dialog;
    private String xgqz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qunzu_del_staff);
        initView();
        initData();
    }

    private void initView() {
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_news_title_name);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        rv = (RecyclerView) findViewById(R.id.rv_department);
    }

    private void initData() {
        // Integer.parseInt throws NumberFormatException if the stored "userid" is not an integer
        // string.
        int id = Integer.parseInt(Utils.getMsg(mContext, "userid"));
        mList_select = QunZuBean.getmList_select();
        KLog.i(TAG, "" + mList_select.size());
        // Entries whose id matches the signed-in user are removed so that user cannot be deleted
        // here; tv_finish adds the user back at index 0.
        for (int i = 0; i < mList_select.size(); i++) {
            if (mList_select.get(i).getId() == id) {
                mList_select.remove(i);
            }
        }
        // For example, 5 picked members including the user leave number at 4 and a title of
        // "已选择4人".
        number = mList_select.size();
        tv_title.setText("已选择" + number + "人");
        /**
         * 改变RecycleView显示方式为LinearLayout
         */
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        /**
         * 设置RecycleView的Adapter
         */
        txlAdapter = new QunZuDelStaffAdapter(mList_select, mContext);
        rv.setAdapter(txlAdapter);
    }

    @Override
    public void onClick(View v) {
        // Read on every click; the dialog built in onBackPressed reads it again when exit is
        // confirmed.
        xgqz = Utils.getMsg(mContext, "xgqz");
        switch (v.getId()) {
            case R.id.abc_title_back:
                // Once the dialog exists it is only shown again; the title and listener were set
                // when it was first built.
                if (dialog != null) {
                    dialog.show();
                } else {
                    dialog = new DialogAlert(mContext);
                    dialog.show();
                    dialog.setTitle("确定退出此次操作？");
                    dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_cancle:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_sure:
                                    // Both branches finish the activity; a stored "xgqz" value
                                    // only adds the clearing of QunZuBean.mList_selectAdd before
                                    // it.
                                    if (!Utils.haveValue(xgqz)) {
                                        finish();
                                    } else {
                                        QunZuBean.mList_selectAdd.clear();
                                        finish();
                                    }
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.tv_finish:
                // Rebuilds the signed-in user from the stored "userid" and "name" so the saved
                // list includes them again.
                QunZuChengYuan qzcy = new QunZuChengYuan();
                qzcy.setId(Integer.parseInt(Utils.getMsg(mContext, "userid")));
                qzcy.setName(Utils.getMsg(mContext, "name"));
                // Inserting at index 0 keeps the user first, e.g. [A, B] becomes [user, A, B].
                mList_select.add(0, qzcy);
                QunZuBean.setmList_select(mList_select);
                finish();
                break;
        }
    }

    /**
     * The adapter reports the reduced list here; only the count is kept, and the title updates
     * when Notify.SELECT_DEL arrives.
     */
    @Override
    public void onChangeStaffSelectDel(List<QunZuChengYuan> list) {
        // Taking the adapter's list here means tv_finish saves the reduced list rather than the
        // one loaded in initData.
        mList_select = list;
        number = mList_select.size();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart and unregistration in onStop pair up, so events are delivered
        // only while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread, so it can update tv_title; Notify.SELECT_DEL shows the count last set by
     * onChangeStaffSelectDel.
     */
    public void onEventMainThread(Notify.Message msg) {
        // Codes other than Notify.SELECT_DEL are ignored.
        switch (msg.code) {
            case Notify.SELECT_DEL:
                tv_title.setText("已选择" + number + "人");
                break;
        }
    }

    /**
     * super.onBackPressed is not called, so Back only opens the dialog and the activity closes
     * only when tv_sure is confirmed.
     */
    @Override
    public void onBackPressed() {
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new DialogAlert(mContext);
            dialog.show();
            dialog.setTitle("确定退出此次操作？");
            dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_cancle:
                            dialog.dismiss();
                            break;
                        case R.id.tv_sure:
                            // Reads "xgqz" at confirm time, since this dialog may be the first one
                            // built, before onClick has ever set the field.
                            xgqz = Utils.getMsg(mContext, "xgqz");
                            if (!Utils.haveValue(xgqz)) {
                                finish();
                            } else {
                                QunZuBean.mList_selectAdd.clear();
                                finish();
                            }
                            dialog.dismiss();
                            break;
                    }
                }
            });
        }
    }
}
