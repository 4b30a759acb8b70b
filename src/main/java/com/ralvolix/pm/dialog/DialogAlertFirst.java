/*
 * Notice dialog that sets a fixed notice text plus a confirmation checkbox. A tap on confirm
 * reaches the caller's listener only while the box is checked; otherwise a reminder to read the
 * notice goes through Utils.showShort. The dialog never dismisses itself here, so closing it is
 * left to the listener.
 */
package com.ralvolix.pm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.utils.Utils;

/**
 * 用户须知弹窗
 */
public class DialogAlertFirst extends Dialog {
    private CheckBox cb;
    private TextView tv_sure, tv_count;
    private Context context;
    private dialogOnclickListener dialogOnclickListener;

    public DialogAlertFirst(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first);
        initView();
    }

    private void initView() {
        cb = findViewById(R.id.cb);
        tv_sure = findViewById(R.id.tv_sure);
        tv_count = findViewById(R.id.tv_count);
        // Set in code, so any text the layout gives tv_count is replaced when the dialog is
        // created.
        tv_count.setText("“贝贝”作为示例软件管理工具，将对员工在劳动合同存续期间的身份信息，" +
                "员工工作时间内的行为、工作事项、收入支出等信息进行收集并用于公司的经营管理活动。" +
                "员工需按照《示例员工手册》及相关工作制度流程及时提交有关信息并保证信息的真实性。" +
                "公司认为员工提交的所有信息是真实的，并将信息作为工作档案进行长期保存。公司将依据收集的信息对员工进行管理和评价。");
        tv_sure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // With no listener set, the tap does nothing, not even the reminder, whatever
                    // the checkbox state.
                    if (dialogOnclickListener != null) {
                        if (cb.isChecked()){
                            dialogOnclickListener.onClick(view);
                        }else {
                            // Unchecked box: the caller is not notified and the dialog stays open
                            // until the user checks it.
                            Utils.showShort(context, "请确认已阅读用户须知");
                        }
                    }
            }
        });
    }

    public void setOnDialogOnclickListener(dialogOnclickListener dialogOnclickListener) {
        this.dialogOnclickListener = dialogOnclickListener;
    }

    public interface dialogOnclickListener {
        void onClick(View view);
    }
}
