package com.ralvolix.pm.android_ocr.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ralvolix.pm.android_ocr.OcrActivity;
import com.ralvolix.pm.android_ocr.global.Constant;
import com.ralvolix.pm.android_ocr.utils.FileUtils;
import com.ralvolix.pm.android_ocr.utils.ImageUtils;

import java.io.InputStream;

/**
 * Stand-in for the document camera (a device, not rebuilt here): instead of taking a picture it
 * lets the user pick an image from storage, saves it under Constant.DIR_ROOT and returns that path
 * to the caller as OcrActivity expects: RESULT_CODE with TAKE_TYPE and IMAGE_PATH.
 */
public class CameraTakeActivity extends AppCompatActivity {

    private static final int REQUEST_PICK = 1;

    private int type;

    public static void toCameraActivity(Activity activity, int type) {
        start(activity, CameraTakeActivity.class, type);
    }

    static void start(Activity activity, Class<? extends Activity> camera, int type) {
        Intent intent = new Intent(activity, camera);
        intent.putExtra(OcrActivity.TAKE_TYPE, type);
        activity.startActivityForResult(intent, OcrActivity.REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(OcrActivity.TAKE_TYPE, 0);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(Intent.createChooser(pick, "选择图片"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = save(data.getData());
            if (path != null) {
                Intent result = new Intent();
                result.putExtra(OcrActivity.TAKE_TYPE, type);
                result.putExtra(OcrActivity.IMAGE_PATH, path);
                setResult(OcrActivity.RESULT_CODE, result);
            } else {
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    /**
     * Decodes the picked image and saves it as a JPEG file; null when it can't be read or saved.
     */
    private String save(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            String path = Constant.DIR_ROOT + "IMG_" + System.currentTimeMillis() + ".jpg";
            return ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG) ? path : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.closeIO(in);
        }
    }
}
