/*
 * Sets up the sign-in screen: onCreate sets the layout, creates a PermissionUtils for the location
 * permission group, then calls initFirst and initView. initView looks up the header text views,
 * the rounded avatar image and the calendar view by id. The class keeps many more view fields for
 * the morning and afternoon check-in rows, but initView binds only part of them.
 */
package com.ralvolix.pm.modle_page_work.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.utils.PermissionUtils;
import com.ralvolix.pm.view.calendar.CustomCalendarShowView;
import com.yanzhenjie.permission.Permission;

public class SignActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Passed to PermissionUtils as its context.
     */
    private Context mContext = this;
    private String TAG = "SignActivity";
    private TextView tv_icon, tv_kqz, tv_name, tv_zzmm, tv_time, tv_zhiwu, tv_address, tv_bk, tv_bk_afternoon, sw_time,
            sw_time_afternoon, tv_dksj, tv_dksj_afternoon, tv_sbzt, tv_sbzt_afternoon, xw_time, xw_time_afternoon, tv_dksj2,
            tv_dksj2_afternoon, tv_xbzt, tv_xbzt_afternoon, tv_cdzt, tv_gxdk, tv_gxdk_afternoon, tv_wq, tv_qj, tv_qk, tv_bk2,
            tv_bk2_afternoon, tv_sbdkzt, tv_sbdkzt_afternoon, tv_sbdkwz, tv_sbdkwz_afternoon, tv_xbdkzt, tv_xbdkzt_afternoon,
            tv_xbdkwz, tv_xbdkwz_afternoon;
    private RoundedImageView riv_icon;
    private LinearLayout ll_morning, ll_morning_afternoon, ll_afternoon, ll_afternoon_afternoon, ll_sign, ll_sign_afternoon;

    private CustomCalendarShowView calendar;
    private ImageView iv_sbdkwz, iv_sbdkwz_afternoon, iv_xbdkwz, iv_xbdkwz_afternoon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // The PermissionUtils object is not stored; the location permission group is handed over
        // before any view is bound.
        new PermissionUtils(mContext, Permission.Group.LOCATION);
        initFirst();
        initView();
    }

    protected void initView() {

        tv_icon = (TextView) findViewById(R.id.tv_icon);
        // The avatar field is bound through the id riv_me_head.
        riv_icon = (RoundedImageView) findViewById(R.id.riv_me_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_zzmm = (TextView) findViewById(R.id.tv_zzmm);
        tv_kqz = (TextView) findViewById(R.id.tv_kqz);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_zhiwu = (TextView) findViewById(R.id.tv_zhiwu);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_cdzt = (TextView) findViewById(R.id.tv_cdzt);
        tv_wq = (TextView) findViewById(R.id.tv_wq);
        tv_qj = (TextView) findViewById(R.id.tv_qj);
        tv_qk = (TextView) findViewById(R.id.tv_qk);

        // Calendar display widget from the project's own view package.
        calendar = (CustomCalendarShowView) findViewById(R.id.calendar);
    }

    private void initFirst() {

    }

    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
    }
}
