/*
 * Runs the OCR screens against the stub server and checks what they show or return. Pictures are
 * blank PNG files written to the app's cache directory. A screen gets its picture in one of two
 * ways: through the chain of results from the camera activity, or directly through intent extras.
 * Each test then waits for the recognition text to appear. The last test uploads text bytes under
 * an image name and expects a failure toast and an empty result.
 */
package com.ralvolix.pm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvolix.pm.android_ocr.DiscernActivity;
import com.ralvolix.pm.android_ocr.OcrActivity;
import com.ralvolix.pm.android_ocr.ShowActivity;
import com.ralvolix.pm.android_ocr.camera.CameraScanActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OcrTest extends AppTest {

    /** A picture file, as the user picks it in the camera stand-in. */
    private static Uri picture(String name) throws Exception {
        File file = new File(OaApplication.application.getCacheDir(), name);
        // The image is a blank 64 by 40 RGB picture, and those sizes come back in the recognised
        // text as "64x40".
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** The camera stand-in that the screen started: the user picks the picture, and it answers. */
    private static void takePicture(Activity screen, Uri picture) throws Exception {
        // The intent is kept so that the camera's answer is delivered against the same intent the
        // screen started, request code included.
        Intent cameraIntent = started(screen);
        Activity camera = launch(CameraScanActivity.class, cameraIntent);
        // Answering the camera's own started intent with RESULT_OK and the picture's URI lets it
        // finish with a result code and intent, which the next line forwards to the screen.
        Shadows.shadowOf(camera).receiveResult(started(camera), Activity.RESULT_OK, new Intent().setData(picture));
        Shadows.shadowOf(screen).receiveResult(cameraIntent, Shadows.shadowOf(camera).getResultCode(),
                Shadows.shadowOf(camera).getResultIntent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the camera stand-in saves the picked picture as a JPEG
    public void idCardPictureIsRecognisedAndItsFieldsShown() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.iv_add).performClick();
        PopupWindow menu = Shadows.shadowOf(OaApplication.application).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ocr).performClick();
        OcrActivity ocr = follow(main, OcrActivity.class);
        ocr.findViewById(R.id.btn_ocr_idcard_head).performClick();
        takePicture(ocr, picture("card.png"));
        TextView result = ocr.findViewById(R.id.tv_result);
        // Recognition runs asynchronously, so the test waits until the result view holds any text
        // before asserting on it.
        waitFor(() -> result.getText().length() > 0);
        assertTrue(result.getText().toString(), result.getText().toString().contains("\"document\":\"身份证\",\"side\":\"人像面\""));
        StubServer.Request upload = server.last("/ocr_idcard");
        // The upload is multipart: the part is named idcard_image, and the sent filename starts
        // with IMG_ instead of the picked card.png.
        assertTrue(upload.body.contains("name=\"idcard_image\"; filename=\"IMG_"));
    }

    /**
     * Opens a show or discern screen directly with a take type and an image path, without going
     * through the menu and the camera.
     */
    private static Intent screen(Class<? extends Activity> type, int takeType, String path) {
        return new Intent(OaApplication.application, type).putExtra(OcrActivity.TAKE_TYPE, takeType).putExtra(OcrActivity.IMAGE_PATH, path);
    }

    @Test
    public void showScreenRecognisesItsPictureOnRequest() throws Exception {
        ShowActivity show = launch(ShowActivity.class, screen(ShowActivity.class, ShowActivity.TYPE_BANKCARD_SCAN, picture("bank.png").getPath()));
        show.findViewById(R.id.btn_show_submit).performClick();
        TextView text = show.findViewById(R.id.iv_text);
        waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString(), text.getText().toString().contains("\"document\":\"银行卡\""));
        assertTrue(text.getText().toString().contains("\"size\":\"64x40\""));
    }

    @Test
    public void discernScreenHandsTheRecognitionBackAndCloses() throws Exception {
        DiscernActivity discern = launch(DiscernActivity.class, screen(DiscernActivity.class, DiscernActivity.TYPE_IDCARD_NATION_SCAN, picture("back.png").getPath()));
        // The discern screen recognises without any click and finishes itself, so isFinishing
        // marks the point where its result is ready.
        waitFor(discern::isFinishing);
        assertEquals(123, Shadows.shadowOf(discern).getResultCode());
        assertTrue(Shadows.shadowOf(discern).getResultIntent().getStringExtra("result").contains("\"side\":\"国徽面\""));
    }

    @Test
    public void uploadThatIsNoPictureIsReportedAsAFailedCall() throws Exception {
        File notes = new File(OaApplication.application.getCacheDir(), "notes.jpg");
        // Plain text under a .jpg name cannot be read as a picture, so the test expects the server
        // call to fail.
        Files.write(notes.toPath(), "not a picture".getBytes("UTF-8"));
        ShowActivity show = launch(ShowActivity.class, screen(ShowActivity.class, ShowActivity.TYPE_INVOICE_TAKING, notes.getPath()));
        show.findViewById(R.id.btn_show_submit).performClick();
        waitFor(() -> "接口访问失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) show.findViewById(R.id.iv_text)).getText().toString());
    }
}
