/*
 * Takes a photo with the system camera into a file named by timestamp in the image cache folder,
 * then stamps text onto it and saves it back. A click on the text view checks the camera and
 * storage permissions and requests them if any is missing; otherwise it launches the capture with
 * EXTRA_OUTPUT aimed at cameraPath. A successful result posts a delayed message, and the handler
 * loads a reduced bitmap from cameraPath, draws the timestamp and a second text line at the lower
 * left, shows the image and overwrites the file. cameraPath and timeStamp are shared state, set
 * before each capture and read by the handler.
 */
package com.ralvolix.pm.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.utils.CachePzthConfigs;
import com.ralvolix.pm.utils.ImageWaterMaskUtils;
import com.ralvolix.pm.utils.MyPhotoUtils;
import com.socks.library.KLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCamera2Activity extends AppCompatActivity {

    private String TAG = "MyCamera2Activity";
    private Context mContext = this;
    /**
     * Request code for the capture; onActivityResult only acts on it after RESULT_OK.
     */
    private static final int TAKE_PICTURE = 520;
    private String cameraPath;
    private File mediaFile;
    TextView tv_ope;
    ImageView iv_show;
    private String fileCache,timeStamp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypaizhao2);
        initView();
        initEvent();
    }

    private void initView(){
        tv_ope = (TextView) findViewById(R.id.textView);
        iv_show = (ImageView) findViewById(R.id.imageView);
        fileCache = CachePzthConfigs.getIns().getFilesDir(false, "image");
        //设置拍照保存路径
        timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The file name is IMG_ plus the timestamp plus .jpg. The timestamp has one-second
        // resolution, so two captures in the same second share a file. It is set here so
        // cameraPath exists before the first capture.
        mediaFile = new File(fileCache + File.separator + "IMG_" + timeStamp + ".jpg");
        cameraPath = mediaFile.getAbsolutePath();
    }

    private void initEvent(){
        tv_ope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamare();
            }
        });
    }



    private void openCamare() {

        // All three permissions must be granted. If any is missing, only the permission request is
        // made, and no capture starts in this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The timestamp and path are recomputed for each capture, so each photo gets its own
            // name and the handler later stamps this same timestamp.
            timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            mediaFile = new File(fileCache + File.separator + "IMG_" + timeStamp + ".jpg");
            cameraPath = mediaFile.getAbsolutePath();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // MyPhotoUtils builds the Uri from the same mediaFile, so the camera writes to
            // cameraPath.
            Uri imageUri = MyPhotoUtils.getOutputMediaFileUri(mContext, fileCache,
                    timeStamp, mediaFile);
            KLog.e(TAG, imageUri);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, TAKE_PICTURE);
        } else {
            ActivityCompat.requestPermissions(this, new String[] {
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there. It returns early when the bitmap
     * cannot be loaded from cameraPath.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KLog.e(TAG, "cameraPath==" + cameraPath);
            Bitmap bitmap = MyPhotoUtils.getSmallBitmap(cameraPath);
            if (bitmap == null) {
                return;
            }
            KLog.e(TAG, "bitMap==" + bitmap.getHeight());
            //文字颜色
            int textColor = Color.RED;

            // 依次在左下角绘制时间与地址水印
            Bitmap mWaterBitmap = ImageWaterMaskUtils.drawTextToLeftBottom(mContext, bitmap, timeStamp, 10, textColor, 5, 10);
            // Drawn on the already stamped bitmap, so both text lines end up in one image.
            Bitmap mWaterBitmap2 = ImageWaterMaskUtils.drawTextToLeftBottom(mContext, mWaterBitmap, "示例区示例路1号", 10, textColor, 5, 30);

            if (mWaterBitmap != null) {
                iv_show.setImageBitmap(mWaterBitmap2);
            }

            // Overwrites the captured file at the same path with the stamped image.
            MyPhotoUtils.saveBitmapFile(mWaterBitmap2,cameraPath);
            /**将加水印图片转换成字符串*/
            MyPhotoUtils.bitmapToString(mWaterBitmap2);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE://拍照
                Message msg = Message.obtain();
                msg.what = 100;
                // The handler reads the file after a 500 ms delay rather than at once; the
                // message's what value is not checked there.
                handler.sendMessageDelayed(msg, 500);
                break;
        }
    }
}
