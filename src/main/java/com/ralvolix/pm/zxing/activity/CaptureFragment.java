package com.ralvolix.pm.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ralvolix.pm.R;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code capture. The camera is a device and is not rebuilt here: this stand-in lets the user pick
 * a picture of the code from storage instead. The picture is decoded by ZXing (MultiFormatReader over
 * an RGBLuminanceSource) and the result goes to the AnalyzeCallback.
 */
public class CaptureFragment extends Fragment {

    private static final int REQUEST_PICK = 1;
    /**
     * Pictures are scaled down on decoding until both sides are at most this many pixels.
     */
    private static final int MAX_SIDE = 1200;

    private AnalyzeCallback analyzeCallback;
    private CameraInitCallBack cameraInitCallBack;

    public void setAnalyzeCallback(AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public void setCameraInitCallBack(CameraInitCallBack cameraInitCallBack) {
        this.cameraInitCallBack = cameraInitCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture, container, false);
        view.findViewById(R.id.btn_capture_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(Intent.createChooser(pick, "选择二维码图片"), REQUEST_PICK);
            }
        });
        // The picker is always available, so the source starts without error.
        if (cameraInitCallBack != null) {
            cameraInitCallBack.callBack(null);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == android.app.Activity.RESULT_OK
                && data != null && data.getData() != null && analyzeCallback != null) {
            analyzeBitmap(readBitmap(data.getData()), analyzeCallback);
        }
    }

    private Bitmap readBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > MAX_SIDE || options.outHeight / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getActivity().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks for a barcode (a QR code or any other format ZXing reads) in the bitmap: its text goes
     * to onAnalyzeSuccess, and a null bitmap or one without a readable code to onAnalyzeFailed.
     */
    public static void analyzeBitmap(Bitmap bitmap, AnalyzeCallback callback) {
        String text = bitmap == null ? null : decode(bitmap);
        if (text != null) {
            callback.onAnalyzeSuccess(bitmap, text);
        } else {
            callback.onAnalyzeFailed();
        }
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
