package com.ralvolix.pm.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LedTextView extends TextView{
    /**
     * The path is relative to the assets folder. If the asset is missing, createFromAsset throws and
     * the view cannot be constructed.
     */
    private static final String FONT_DIGITAL_7 = "fonts/digital-7.ttf";
    public LedTextView(Context context) {
        super(context);
        init(context);
    }

    public LedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        setTypeface(Typeface.createFromAsset(context.getAssets(),FONT_DIGITAL_7));
    }
}
