package com.ralvolix.pm;

import android.content.Intent;

import com.ralvolix.pm.activity.LoginFaceActivity;
import com.ralvolix.pm.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

    @Test
    public void firstRunOpensFaceSignIn() throws Exception {
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(start)) != null);
        assertEquals(LoginFaceActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
