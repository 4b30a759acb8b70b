/*
 * Pays an order with the Alipay SDK. The order fields come from the intent extras and are built
 * into one query string. The pay call runs on a pool thread because it blocks until the payment
 * ends. Its result map comes back through a Handler to the main thread, which shows success or
 * failure and closes the screen. The activity sets no content view, so the only things the user
 * sees are Alipay's own UI and the toast.
 */
package com.ralvolix.pm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付宝支付：网页传来的订单（交易流水号 ywlsh、金额 price、描述 body、标题 subject、签名 sign）
 * 交给支付宝支付，提示结果后关闭。
 */
public class AliPayActivity extends BasicActivity {

    private static final int SDK_PAY_FLAG = 1;
    private String TAG = "AliPayActivity";
    /**
     * Kept for the toasts shown from the Handler, where this would mean the Handler.
     */
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payV2(getOrderInfo());
    }

    /**
     * 订单信息：各参数的值经URL编码后以&连接，签名在最后
     */
    private String getOrderInfo() {
        StringBuilder orderInfo = new StringBuilder();
        try {
            // Each value is URL-encoded in UTF-8, so a subject such as "a b&c" becomes "a+b%26c"
            // and cannot break the & separators. A missing extra becomes an empty value.
            orderInfo.append("out_trade_no=").append(encode(getIntent().getStringExtra("ywlsh")));
            orderInfo.append("&total_amount=").append(encode(getIntent().getStringExtra("price")));
            orderInfo.append("&subject=").append(encode(getIntent().getStringExtra("subject")));
            orderInfo.append("&body=").append(encode(getIntent().getStringExtra("body")));
            orderInfo.append("&sign=").append(encode(getIntent().getStringExtra("sign")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        KLog.d(TAG, "orderInfo==" + orderInfo);
        return orderInfo.toString();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * 支付宝支付
     */
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask payTask = new PayTask(AliPayActivity.this);
                // Blocks this pool thread until Alipay returns, which is why it may not run on the
                // main thread.
                Map<String, String> result = payTask.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result map rides in msg.obj, and the Handler casts it back.
                mHandler.sendMessage(msg);
            }
        };
        // 在线程池中执行
        ThreadPoolManager.getInstance().execute(payRunnable);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // resultStatus 为 9000 则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    Utils.showShort(mContext, "支付成功");
                } else {
                    Utils.showShort(mContext, "支付失败");
                }
                // The screen closes whatever the result, including a cancel, so the caller always
                // comes back to its own screen.
                finish();
            }
        }
    };
}
