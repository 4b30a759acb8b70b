/*
 * Keeps at most one RadioButton checked among all the buttons inside this vertical layout,
 * including buttons nested in child layouts. When a child is added, watch walks its subtree, gives
 * each button an id and sends its check changes to childListener. childListener unchecks the
 * button whose id is in checkedId, stores the new id and notifies the listener. check and
 * clearCheck act on the same checkedId and protectFromCheckedChange flag.
 */
package com.ralvolix.pm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：和 RadioGroup 一样同时只有一个按钮选中，但 RadioButton 可以嵌套在子布局里，
 * 方便把按钮排成多行。选中变化时回调 OnCheckedChangeListener。
 */
public class MyRadioGroup extends LinearLayout {
    /**
     * Id of the checked button, found again later with findViewById, which is why watch gives
     * every tracked button a real id.
     */
    private int checkedId = View.NO_ID;
    /**
     * True while the group itself unchecks a button, so childListener ignores that change.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;

    private CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a button becoming checked changes the selection; an uncheck, including the
            // group unchecking the previous button, returns here.
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            protectFromCheckedChange = true;
            // The previous button is looked up before checkedId is overwritten, because its id is
            // the only way back to it.
            if (checkedId != View.NO_ID && checkedId != buttonView.getId()) {
                View last = findViewById(checkedId);
                if (last instanceof RadioButton) {
                    ((RadioButton) last).setChecked(false);
                }
            }
            protectFromCheckedChange = false;
            // Stored after the previous button is unchecked and before the listener runs, so the
            // listener receives the new id.
            checkedId = buttonView.getId();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, checkedId);
            }
        }
    };

    public MyRadioGroup(Context context) {
        this(context, null);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Registered in the constructor so that children inflated from XML after construction are
        // also taken over. Only the buttons already inside a direct child's subtree when that
        // child is added are reached.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                watch(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /**
     * 找出加进来的子布局里所有的 RadioButton 并接管它们的选中状态。
     */
    private void watch(View child) {
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            // A generated id lets checkedId and findViewById find buttons that were declared
            // without one.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            // A button that arrives already checked goes through the listener. If several arrive
            // checked, the last one processed stays checked.
            if (button.isChecked()) {
                childListener.onCheckedChanged(button, true);
            }
        } else if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); i++) {
                watch(group.getChildAt(i));
            }
        }
    }

    /**
     * 选中 id 对应的按钮，组里之前选中的按钮随之取消。
     */
    public void check(int id) {
        // setChecked fires childListener, which unchecks the previous button and notifies; an id
        // that is not a RadioButton in this group does nothing.
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        }
    }

    /**
     * 取消选中，监听者收到 View.NO_ID。
     */
    public void clearCheck() {
        if (checkedId == View.NO_ID) {
            return;
        }
        View last = findViewById(checkedId);
        // The flag keeps childListener from reacting to the group's own uncheck.
        protectFromCheckedChange = true;
        if (last instanceof RadioButton) {
            ((RadioButton) last).setChecked(false);
        }
        protectFromCheckedChange = false;
        // Reset even when the old id no longer finds a button, so the group always ends with
        // nothing checked.
        checkedId = View.NO_ID;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
