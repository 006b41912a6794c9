/*
 * After inflation it walks the child tree at any depth, gives every RadioButton one shared
 * listener and records the id of a button that starts checked. When a button turns on, the
 * listener finds the recorded button by its id and unchecks it. It then stores the new id and
 * notifies the group's listener. Buttons added after inflation get no listener and take no part.
 */
package nearby.ddzuqin.com.nearby_course.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A RadioGroup whose RadioButtons may sit inside child layouts: checking one unchecks the others
 * and reports the checked id to the OnCheckedChangeListener. The buttons are the ones found in
 * the group when its layout has been inflated.
 */
public class MyRadioGroup extends LinearLayout {
    /**
     * Buttons are tracked only by id, so each needs a distinct id; NO_ID means none is checked
     * yet.
     */
    private int checkedId = View.NO_ID;
    private boolean protectFromCheckedChange = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a button turning on drives a change, so the uncheck below does not loop back
            // into a second change.
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            if (checkedId != View.NO_ID && checkedId != buttonView.getId()) {
                View old = findViewById(checkedId);
                if (old instanceof RadioButton) {
                    protectFromCheckedChange = true;
                    ((RadioButton) old).setChecked(false);
                    protectFromCheckedChange = false;
                }
            }
            checkedId = buttonView.getId();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, checkedId);
            }
        }
    };

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindRadioButtons(this);
    }

    private void bindRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                // If several buttons start checked, checkedId holds the last one found, and the
                // others stay checked.
                if (button.isChecked()) {
                    checkedId = button.getId();
                }
                button.setOnCheckedChangeListener(childListener);
            } else if (child instanceof ViewGroup) {
                bindRadioButtons((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
