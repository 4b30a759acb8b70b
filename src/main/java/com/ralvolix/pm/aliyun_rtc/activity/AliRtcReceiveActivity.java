/*
 * Shows an incoming meeting invitation and lets the user decline it or join it. onCreate builds
 * the views and a login presenter, then fills in the inviter name and the attendee count from the
 * launching intent. Declining only closes the screen. Accepting asks the presenter for RTC auth
 * info using the stored user id and the channel, and the presenter answers through the view
 * callbacks showProgressDialog and showAuthInfo. showAuthInfo passes the user, channel, auth info
 * and raw attendee id list to AliRtcChatActivity, then closes this screen.
 */
package com.ralvolix.pm.aliyun_rtc.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.aliyun_rtc.bean.RTCAuthInfo;
import com.ralvolix.pm.aliyun_rtc.contract.AliRtcLoginContract;
import com.ralvolix.pm.aliyun_rtc.presenter.AliRtcLoginPresenter;
import com.ralvolix.pm.aliyun_rtc.utils.AliRtcConstants;
import com.ralvolix.pm.utils.Utils;

public class AliRtcReceiveActivity extends BasicActivity implements View.OnClickListener,
        AliRtcLoginContract.view {

    private ImageView iv_no;//拒接
    private ImageView iv_yes;//接听
    private String inviteName;//邀请人名称
    private String inviteId;//邀请人id
    private String othersName;//参会人姓名
    private String othersId;//被邀请人id
    private String[] othersIds;
    private String[] othersNames;
    private String mChannelId;//通道号
    private String mUserId;
    private Context mContext = this;

    private AliRtcLoginPresenter mLoginPresenter;
    private ProgressDialog mProgressDialog;

    private TextView tv_invite_name;//邀请人姓名
    private ImageView iv_invite_head;//邀请人头像
    private TextView tv_invite_company;//邀请人公司
    private TextView tv_invite_dept;//邀请人部门
    private TextView tv_num;//会议参会人
    private RecyclerView rv_persons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_rtc_receive);
        // initView must run first, because initData writes into the text views it looks up and
        // onClick needs the presenter it attaches.
        initView();
        initData();
    }

    private void initView() {
        tv_invite_name = (TextView) findViewById(R.id.tv_invite_name);
        iv_invite_head = (ImageView) findViewById(R.id.iv_invite_head);
        tv_invite_company = (TextView) findViewById(R.id.tv_invite_company);
        tv_invite_dept = (TextView) findViewById(R.id.tv_invite_dept);
        tv_num = (TextView) findViewById(R.id.tv_num);
        rv_persons = (RecyclerView) findViewById(R.id.rv_persons);
        iv_no = (ImageView) findViewById(R.id.iv_no);
        iv_yes = (ImageView) findViewById(R.id.iv_yes);
        iv_no.setOnClickListener(this);
        iv_yes.setOnClickListener(this);

        // The presenter is attached to this activity, so its results come back through the
        // AliRtcLoginContract.view methods below.
        mLoginPresenter = new AliRtcLoginPresenter();
        mLoginPresenter.attachView(this);
    }

    private void initData() {
        inviteName = getIntent().getStringExtra("inviteName");
        inviteId = getIntent().getStringExtra("inviteId");
        othersName = getIntent().getStringExtra("othersName");
        othersId = getIntent().getStringExtra("othersId");
        mChannelId = getIntent().getStringExtra("mChannelId");
        mUserId = Utils.getMsg(mContext, "userid");
        // Both othersId and othersName are split directly, so both extras must be present. The
        // heading counts names, not ids: "a,b,c" gives three names and the heading reads 会议人员（3）.
        othersIds = othersId.split(",");
        othersNames = othersName.split(",");

        tv_invite_name.setText(inviteName);
        tv_num.setText("会议人员（" + othersNames.length + "）");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_no:
                // Declining closes this screen and sends nothing through the presenter.
                finish();
                break;
            case R.id.iv_yes:
                // The chat screen is not opened here; it starts only when the presenter calls
                // showAuthInfo.
                mLoginPresenter.getAuthInfo(mUserId, mChannelId, AliRtcConstants.AUTH_URL);
                break;
        }
    }

    @Override
    public void showAuthInfo(RTCAuthInfo rtcAuthInfo) {
        Intent mIntent = new Intent(mContext, AliRtcChatActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("username", mUserId);
        mBundle.putString("channel", mChannelId);
        mBundle.putSerializable("rtcAuthInfo", rtcAuthInfo);
        // userids carries the comma-joined othersId string as received, not the split array.
        mBundle.putString("userids", othersId);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        // finish removes the invitation screen, so pressing Back from the chat does not return to
        // it.
        finish();
    }

    @Override
    public void showProgressDialog(boolean isShow) {
        // The dialog is created once and then reused. A hidden existing dialog is shown again, the
        // first show request creates it, and a hide request dismisses it. A show request while it
        // is already showing does nothing.
        if (isShow && (mProgressDialog != null && !mProgressDialog.isShowing())) {
            mProgressDialog.show();
            return;
        }
        if (isShow && mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // The dialog cannot be cancelled by an outside touch or by Back, so it stays up until
            // the presenter asks to hide it.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("登陆中...");
            mProgressDialog.show();
        } else if (!isShow && mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
