package com.ralvolix.pm;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvolix.pm.activity.Login2Activity;
import com.ralvolix.pm.activity.LoginFaceActivity;
import com.ralvolix.pm.activity.StartActivity;
import com.ralvolix.pm.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SignInTest extends AppTest {

    @Test
    public void passwordSignInFromTheStartOpensTheMessageTab() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        LoginFaceActivity face = follow(start, LoginFaceActivity.class);
        face.findViewById(R.id.tv_zhdl).performClick();
        Login2Activity login = follow(face, Login2Activity.class);
        ((EditText) login.findViewById(R.id.et_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_zjhm)).setText("pass1234");
        login.findViewById(R.id.bt_sure).performClick();
        MainActivity main = follow(login, MainActivity.class);
        assertEquals("FragmentMessage", main.getIntent().getStringExtra("type"));
        assertEquals("true", Utils.getMsg(main, "isLogin"));
        assertEquals("1001", Utils.getMsg(main, "userid"));
        assertEquals("张三", Utils.getMsg(main, "name"));
        assertEquals("13010001", Utils.getMsg(main, "jgbm"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_zjhm)).setText("wrong");
        login.findViewById(R.id.bt_sure).performClick();
        TextView error = login.findViewById(R.id.tv_error);
        waitFor(() -> error.getText().length() > 0);
        assertEquals("密码错误", error.getText().toString());
        assertEquals("false", Utils.getMsg(login, "isLogin"));
    }

    @Test
    public void emptyPasswordShowsThePrompt() throws Exception {
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText("13800000001");
        login.findViewById(R.id.bt_sure).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_error).getVisibility());
        assertEquals("请输入账号或密码!", ((TextView) login.findViewById(R.id.tv_error)).getText().toString());
    }
}
