/*
 * Hosts a camera scanning fragment and routes each decoded QR payload. Text containing "http"
 * opens WebActivity directly. Other text goes through AESUtils.decrypt, and the result either
 * opens WebActivity with a URL and parameters or is shown in a dialog. Whenever the screen stays
 * open after a scan (a failed decode, a launched web page, or the dialog's button), iniData runs
 * again and puts a fresh CaptureFragment in the container, so scanning restarts. The back icon
 * finishes the activity.
 */
package com.ralvolix.pm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.utils.AESUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.ralvolix.pm.zxing.activity.AnalyzeCallback;
import com.ralvolix.pm.zxing.activity.CameraInitCallBack;
import com.ralvolix.pm.zxing.activity.CaptureFragment;
import com.socks.library.KLog;

public class QrCodeActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext = QrCodeActivity.this;
    private String TAG = "QrCodeActivity";
    private ImageView abc_title_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        abc_title_back = (ImageView) this.findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);

        iniData();
    }

    /**
     * Each call builds a new CaptureFragment and replaces whatever is in fl_zxing_container, so
     * calling it again discards the previous scanner and starts a new scan.
     */
    private void iniData() {
        CaptureFragment captureFragment = new CaptureFragment();

        captureFragment.setCameraInitCallBack(new CameraInitCallBack() {
            @Override
            public void callBack(Exception e) {
                // Camera start-up errors are only logged; no message is shown and the screen stays
                // open.
                if (e != null) {
                    Log.e("TAG", "callBack: ", e);
                }
            }
        });

        captureFragment.setAnalyzeCallback(new AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                onShow(result);
            }

            @Override
            public void onAnalyzeFailed() {
                // After a failed decode the user sees a toast and iniData rebuilds the scanner so
                // they can try again.
                Utils.showShort(QrCodeActivity.this.mContext, "解析二维码失败");
                iniData();
            }
        });


        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();

        
    }

    /**
     * 解析识别url图片结果
     */
    private void onShow(String result) {
        // An empty result falls through every branch, so nothing opens and no new scanner is
        // attached.
        if (Utils.haveValue(result)) {
            // Scanned text containing "http" is opened as is with type "0001"; any other text is
            // treated as encrypted.
            if (result.contains("http")) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("web_url", result);
                intent.putExtra("type", "0001");
                startActivity(intent);
                iniData();
            } else {
                String co = AESUtils.decrypt(result);
                // If decryption yields no value, the raw scanned text is shown in the dialog by
                // the final else branch.
                if (Utils.haveValue(co)) {
                    KLog.i(TAG, co);
                    if (co.contains("html")) {
                        // Example: decrypted "page.html;a=1" gives url "page.html" and params
                        // "a=1". Text with no ";" gives params "". Split limit -1 keeps trailing
                        // empties, so "page.html;" also gives "".
                        String url = co.split(";", -1)[0];
                        String params = co.contains(";") ? co.split(";", -1)[1] : "";
                        if (url.contains("http")) {
                            KLog.i(TAG, url);
                        } else {
                            KLog.i(TAG, OkGoNetManager.WEB_URL + url);
                        }
                        KLog.i(TAG, params);
                        Intent intent = new Intent(mContext, WebActivity.class);
                        // A url without "http" is treated as relative and prefixed with
                        // OkGoNetManager.WEB_URL; the logging just above uses the same test.
                        if (url.contains("http")) {
                            intent.putExtra("web_url", url);
                        } else {
                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + url);
                        }
                        intent.putExtra("type", "0008");
                        intent.putExtra("params2", params);
                        startActivity(intent);
                        iniData();
                    } else if (co.contains("http")) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("web_url", co);
                        intent.putExtra("type", "0001");
                        startActivity(intent);
                        iniData();
                    } else {
                        // Decrypted text that is neither a page nor a URL is shown to the user,
                        // and scanning resumes only when the dialog's button is pressed.
                        showDialog(co);
                    }
                } else {
                    showDialog(result);
                }
            }
        }

    }

    /**
     * Shows msg in a CustomAlertDialog-styled dialog whose confirm button rebuilds the scanner and
     * then dismisses the dialog.
     */
    private void showDialog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext,R.style.CustomAlertDialog);
        alertDialog.setTitle("提示");
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                iniData();
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abc_title_back:
                Utils.showShort(mContext, "取消操作");
                finish();
                break;
        }
    }
}
