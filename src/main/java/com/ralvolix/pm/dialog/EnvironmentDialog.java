/*
 * Environment switch dialog. It shows a radio group in which each button stands for one short
 * environment key, plus an address row that is visible only for "zdy". initData reads the saved
 * "login_environment" key through Utils.getMsg, falling back to "zdy". It checks the matching
 * button, sets the address row's visibility and pre-fills the address from the saved "Url". On
 * confirm, the checked button is mapped back to its key, and the key and the address EditText go
 * to the listener. The dialog does not dismiss or save anything itself then; cancel only
 * dismisses.
 */
package com.ralvolix.pm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.MyRadioGroup;

/**
 * 环境变更弹窗
 */
public class EnvironmentDialog extends Dialog {
    private TextView tv_cancle, tv_sure;
    private Context context;
    private dialogOnclickListener dialogOnclickListener;
    private LinearLayout ll_ip;
    private EditText ip;
    private MyRadioGroup rg;
    /**
     * Each button pairs with one key string. The pairing is written twice, in the confirm handler
     * and in initData, and both places must change together when a button is added.
     */
    private RadioButton rb_zdy, rb_ys, rb_71, rb_162, rb_ycs, rb_k8s, rb_ywk, rb_ywkycs, rb_k8s_jz, rb_k8sycs, rb_162ww, rb_71ww;
    /**
     * Currently selected key. It is loaded in initData and overwritten on confirm only when some
     * button is checked.
     */
    private String login_environment;

    public EnvironmentDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_environment);
        initView();
        initData();
    }

    private void initView() {
        tv_cancle = findViewById(R.id.tv_cancle);
        tv_sure = findViewById(R.id.tv_sure);
        ll_ip = findViewById(R.id.ll_ip);
        ip = findViewById(R.id.et_ip);
        rg = findViewById(R.id.rg);

        rb_ys = findViewById(R.id.rb_ys);
        rb_ywk = findViewById(R.id.rb_ywk);
        rb_ywkycs = findViewById(R.id.rb_ywkycs);
        rb_71 = findViewById(R.id.rb_71);
        rb_162 = findViewById(R.id.rb_162);
        rb_k8s = findViewById(R.id.rb_k8s);
        rb_k8s_jz = findViewById(R.id.rb_k8s_jz);
        rb_zdy = findViewById(R.id.rb_zdy);
        rb_ycs = findViewById(R.id.rb_ycs);
        rb_k8sycs = findViewById(R.id.rb_k8sycs);
        rb_162ww = findViewById(R.id.rb_162ww);
        rb_71ww = findViewById(R.id.rb_71ww);
        // Keeps the address row in step with the custom button while the user switches. INVISIBLE
        // rather than GONE keeps the row's space, so the layout does not jump.
        rg.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (rb_zdy.isChecked()) {
                    ll_ip.setVisibility(android.view.View.VISIBLE);
                } else {
                    ll_ip.setVisibility(android.view.View.INVISIBLE);
                }
            }
        });
        tv_sure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first checked button in this order wins. If none is checked,
                // login_environment keeps its earlier value, for example the key loaded in
                // initData.
                if (rb_ys.isChecked()) {
                    login_environment = "ys";
                } else if (rb_ywk.isChecked()) {
                    login_environment = "ywk";
                } else if (rb_ywkycs.isChecked()) {
                    login_environment = "ywkycs";
                } else if (rb_71.isChecked()) {
                    login_environment = "71";
                } else if (rb_162.isChecked()) {
                    login_environment = "162";
                } else if (rb_k8s.isChecked()) {
                    login_environment = "k8s";
                } else if (rb_zdy.isChecked()) {
                    login_environment = "zdy";
                } else if (rb_ycs.isChecked()) {
                    login_environment = "ycs";
                } else if (rb_k8s_jz.isChecked()) {
                    login_environment = "k8s_jz";
                } else if (rb_k8sycs.isChecked()) {
                    login_environment = "k8sycs";
                } else if (rb_162ww.isChecked()) {
                    login_environment = "162ww";
                } else if (rb_71ww.isChecked()) {
                    login_environment = "71ww";
                }
                // The EditText itself is passed, not its text, so the caller reads the typed
                // address. The dialog stays open, so the caller must dismiss it.
                if (dialogOnclickListener != null) {
                    dialogOnclickListener.onClick(ip, login_environment);
                }
            }
        });
        tv_cancle.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Uses views found in onCreate, so it works only after the dialog has been created.
     */
    public void setSureAndCancle(String sure, String cancle) {
        tv_sure.setText(sure);
        tv_cancle.setText(cancle);
    }

    public void setOnDialogOnclickListener(dialogOnclickListener dialogOnclickListener) {
        this.dialogOnclickListener = dialogOnclickListener;
    }

    private void initData() {
        // A missing or empty stored key fails haveValue and falls back to "zdy", the
        // custom-address mode.
        login_environment = Utils.getMsg(context, "login_environment");
        if (!Utils.haveValue(login_environment)) {
            login_environment = "zdy";
        }
        // A key that matches no branch checks no button but stays in login_environment. For
        // example, an unknown stored "abc" hides the address row in setIp, and a confirm with
        // nothing checked returns "abc" unchanged.
        if (login_environment.equals("zdy")) {
            rg.clearCheck();
            rg.check(R.id.rb_zdy);
        } else if (login_environment.equals("ys")) {
            rg.clearCheck();
            rg.check(R.id.rb_ys);
        } else if (login_environment.equals("ywk")) {
            rg.clearCheck();
            rg.check(R.id.rb_ywk);
        } else if (login_environment.equals("ywkycs")) {
            rg.clearCheck();
            rg.check(R.id.rb_ywkycs);
        } else if (login_environment.equals("71")) {
            rg.clearCheck();
            rg.check(R.id.rb_71);
        } else if (login_environment.equals("162")) {
            rg.clearCheck();
            rg.check(R.id.rb_162);
        } else if (login_environment.equals("71ww")) {
            rg.clearCheck();
            rg.check(R.id.rb_71ww);
        } else if (login_environment.equals("162ww")) {
            rg.clearCheck();
            rg.check(R.id.rb_162ww);
        } else if (login_environment.equals("k8s")) {
            rg.clearCheck();
            rg.check(R.id.rb_k8s);
        } else if (login_environment.equals("ycs")) {
            rg.clearCheck();
            rg.check(R.id.rb_ycs);
        } else if (login_environment.equals("k8s_jz")) {
            rg.clearCheck();
            rg.check(R.id.rb_k8s_jz);
        } else if (login_environment.equals("k8sycs")) {
            rg.clearCheck();
            rg.check(R.id.rb_k8sycs);
        }
        // Sets the row's visibility straight from the loaded key, so it is right even when no
        // button matched.
        setIp();
        // Pre-fills the address whatever environment is selected, so switching to the custom
        // button shows the last saved "Url".
        String oldIp = Utils.getMsg(context, "Url");
        if (Utils.haveValue(oldIp)) {
            ip.setText(oldIp);
        }

    }

    /**
     * Only the exact key "zdy" shows the row; "k8s", an unknown key and every other value hide it.
     */
    private void setIp() {
        if (login_environment.equals("zdy")) {
            ll_ip.setVisibility(android.view.View.VISIBLE);
        } else {
            ll_ip.setVisibility(android.view.View.INVISIBLE);
        }
    }

    public interface dialogOnclickListener {
        void onClick(EditText ip, String login_environment);
    }
}
