/*
 * Shows a two-button confirm dialog whose buttons call an optional positive or negative listener
 * and pass the dialog itself. Neither button closes the dialog, so a listener must call dismiss on
 * the dialog it receives. The listeners are read at click time, so the setters may be called
 * before or after show.
 */
package nearby.ddzuqin.com.nearby_course.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import nearby.ddzuqin.com.nearby_course.R;

public class WithdrawDialog extends Dialog implements View.OnClickListener {

    private OnPositiveListener mPositiveListener;

    private OnNegativeListener mNegativeListener;

    public WithdrawDialog(Context context) {
        super(context);
    }

    public WithdrawDialog(Context context, int theme) {
        super(context, theme);
    }

    private Button postive;
    private Button negative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and then set, so the layout's root size follows the dialog
        // window.
        View contentView = View.inflate(getContext(), R.layout.dialog_withidraw, null);
        setContentView(contentView);

        // Only valid after setContentView above, because findViewById searches the content that
        // was just set.
        postive = (Button) findViewById(R.id.btn_postive);
        negative = (Button) findViewById(R.id.btn_negative);

        postive.setOnClickListener(this);
        negative.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_postive:
                // With no listener set, this button does nothing and the dialog stays open.
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(this);
                }
                break;
            case R.id.btn_negative:
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(this);
                }
                break;
        }
    }

    /**
     * Receives the dialog so the handler can dismiss it or read from it.
     */
    public interface OnPositiveListener {
        void onClick(WithdrawDialog withdrawDialog);
    }

    public interface OnNegativeListener {
        void onClick(WithdrawDialog withdrawDialog);
    }

    public void setPositiveListener(OnPositiveListener l) {
        mPositiveListener = l;
    }

    public void setNegativeListener(OnNegativeListener l) {
        mNegativeListener = l;
    }
}
