/*
 * Colours a leading bracketed tag in the draft colour by overriding setText, the method every text
 * assignment passes through. The flag is read only at that moment, so toggling it later does not
 * restyle text that is already shown.
 */
package com.ralvolix.pm.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvolix.pm.R;

/**
 * 会话列表的消息摘要：setWithHead(true) 后，文字开头方括号里的标记（如“[草稿]”）显示为草稿色。
 * 要先调用 setWithHead 再 setText。
 */
public class CustomStyleText extends TextView {
    private boolean withHead;

    public CustomStyleText(Context context) {
        super(context);
    }

    public CustomStyleText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWithHead(boolean withHead) {
        this.withHead = withHead;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only text starting with '[' qualifies, and the span runs through the first ']';
        // "[Draft]hello" colours its first seven characters. Without a closing bracket the text
        // stays plain.
        if (withHead && text != null && text.length() > 0 && text.charAt(0) == '[') {
            int end = text.toString().indexOf(']');
            if (end > 0) {
                SpannableString spannable = new SpannableString(text);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.draft)),
                        0, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text = spannable;
            }
        }
        super.setText(text, type);
    }
}
