/*
 * Tests the scanner screen by handing it pictures of QR codes and checking what it does with each
 * decoded text. The code helper draws a code with ZXing into a 240 by 240 PNG in the app's cache
 * directory. The scan helper then returns that file as the result of the picture-pick request that
 * QrCodeActivity starts. Texts encrypted with AESUtils that name a page, split at a semicolon into
 * page path and data, and plain http links open WebActivity. Any other text is shown in a dialog,
 * and a picture with no code gives a toast while the scanner stays usable.
 */
package com.ralvolix.pm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralvolix.pm.activity.QrCodeActivity;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.utils.AESUtils;
import com.ralvolix.pm.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Native graphics mode has Robolectric work with real pixels, so the PNG written by ImageIO can be
 * read back as an image by the app.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrTest extends AppTest {

    /** A picture of a QR code holding the text, made with ZXing's encoder. */
    private static Uri code(String text) throws Exception {
        // A new TYPE_INT_RGB image starts with every pixel zero, which is black, so a null text
        // leaves a plain black square with no code in it.
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        if (text != null) {
            // The writer scales the code, quiet margin included, to fill the requested 240 by 240,
            // so the matrix has one bit per image pixel.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    // Set bits become black pixels and clear bits white, the usual dark-on-light
                    // code that a decoder expects.
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
        }
        // createTempFile gives every call a new name, so a second scan in one test never reads the
        // first picture; the cache directory is the app's own, so it can open the file Uri.
        File file = File.createTempFile("code", ".png", OaApplication.application.getCacheDir());
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** The capture stand-in: the user picks the picture of the code. */
    private static void scan(QrCodeActivity qr, Uri picture) {
        // The click makes the scanner start its pick intent; receiveResult is given that same
        // intent so Robolectric can match its request code and deliver the picked Uri to the
        // activity's result callback.
        qr.findViewById(R.id.btn_capture_pick).performClick();
        Shadows.shadowOf(qr).receiveResult(started(qr), Activity.RESULT_OK, new Intent().setData(picture));
    }

    /**
     * Builds the scanner directly, without sign-in, for the tests that only care about decoding.
     */
    private static QrCodeActivity scanner() {
        return Robolectric.buildActivity(QrCodeActivity.class).setup().get();
    }

    @Test
    public void scannedSignInCodeOpensItsPageWithTheCodesData() throws Exception {
        // Signs in first because the scan entry is reached from the main screen's add button,
        // whose popup window holds the scan item.
        MainActivity main = signIn();
        main.findViewById(R.id.iv_add).performClick();
        Shadows.shadowOf(OaApplication.application).getLatestPopupWindow().getContentView().findViewById(R.id.scan).performClick();
        QrCodeActivity qr = follow(main, QrCodeActivity.class);
        // The plain text has the form page path, semicolon, JSON data; the asserts below show the
        // path prefixed with WEB_URL and the JSON passed unchanged in params2.
        scan(qr, code(AESUtils.encrypt("app/scanlogin.html;{\"uuid\":\"c0de\"}")));
        Intent page = started(qr);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(OkGoNetManager.WEB_URL + "app/scanlogin.html", page.getStringExtra("web_url"));
        assertEquals("0008", page.getStringExtra("type"));
        assertEquals("{\"uuid\":\"c0de\"}", page.getStringExtra("params2"));
    }

    @Test
    public void pageCodeWithoutDataOpensItsPage() throws Exception {
        QrCodeActivity qr = scanner();
        scan(qr, code(AESUtils.encrypt("app/notice.html")));
        Intent page = started(qr);
        assertEquals(OkGoNetManager.WEB_URL + "app/notice.html", page.getStringExtra("web_url"));
        // With no semicolon in the decrypted text, params2 is still set, as an empty string rather
        // than left out.
        assertEquals("", page.getStringExtra("params2"));
    }

    @Test
    public void plainLinkOpensAsAWebPage() throws Exception {
        QrCodeActivity qr = scanner();
        // A link that is not encrypted opens as it stands, with no WEB_URL prefix.
        scan(qr, code("http://127.0.0.1/notice.html"));
        Intent page = started(qr);
        assertEquals("http://127.0.0.1/notice.html", page.getStringExtra("web_url"));
        assertEquals("0001", page.getStringExtra("type"));
    }

    @Test
    public void otherTextIsShownDecryptedWhenItIsTheAppsAndAsItIsOtherwise() throws Exception {
        QrCodeActivity qr = scanner();
        // The dialog shows the decrypted text, not the scanned cipher text.
        scan(qr, code(AESUtils.encrypt("会议室 302")));
        assertEquals("会议室 302", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Closes the first dialog before the second scan, so the one read next belongs to the
        // plain text.
        ShadowDialog.getLatestDialog().dismiss();
        scan(qr, code("no-link-text"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("no-link-text", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Text that is neither a page nor a link opens no screen.
        assertNull(started(qr));
    }

    @Test
    public void pictureWithoutACodeIsReportedAndTheScannerStaysOpen() throws Exception {
        QrCodeActivity qr = scanner();
        // The picture holds no code, so decoding fails and only a toast is shown.
        scan(qr, code(null));
        assertEquals("解析二维码失败", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // A second scan on the same activity still works, which shows the failed one did not close
        // the scanner.
        scan(qr, code("http://127.0.0.1/a.html"));
        assertEquals("http://127.0.0.1/a.html", started(qr).getStringExtra("web_url"));
    }
}
