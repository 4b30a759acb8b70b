package com.ralvolix.pm;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): launches the manifest's launcher activity with the server
 * replacement running, follows the screens it opens, and prints the screen shown and its texts.
 */
public class Run extends AppTest {

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ralvolix.pm");
        String launcher = OaApplication.application.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        for (int i = 0; i < 100; i++) {
            waitFor(() -> true);
            Thread.sleep(30);
            Intent next = started(screen);
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().startsWith("com.ralvolix.pm")) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
