// Stand-in for ExpressionTextView (com.mabeijianxi.jianxiexpression), written from this app's
// callers: a plain TextView showing the text as it is.
package com.mabeijianxi.jianxiexpression.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpressionTextView extends TextView {

    public ExpressionTextView(Context context) {
        super(context);
    }

    public ExpressionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
