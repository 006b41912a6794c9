/*
 * Shows a bottom sheet offering ID card or passport and passes the tapped label's text to an
 * IChooseIdType callback before closing. onCreate sets the layout, binds the views, then docks the
 * window at the bottom at full screen width with the popup animation. Cancel and outside touches
 * close it without calling the callback.
 */
package nearby.ddzuqin.com.nearby_course.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.util.ViewUtil;

public class IdTypeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private IChooseIdType chooseIdType;

    public IdTypeDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The only constructor that stores a callback; the others still close on a choice but report
     * nothing.
     */
    public IdTypeDialog(Context context, int theme, IChooseIdType itemsOnClick) {
        super(context, theme);
        this.context = context;
        this.chooseIdType = itemsOnClick;
    }

    public IdTypeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_idtype);
        initControl();
        setCanceledOnTouchOutside(true);

        // Gravity and width changes take effect only when setAttributes applies the params at the
        // end of onCreate.
        Window window = getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        //设置显示在屏幕底部
        window.setGravity(Gravity.BOTTOM);

        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Screen width from ViewUtil makes the sheet span edge to edge; the height is left to the
        // layout.
        windowparams.width = ViewUtil.getScreenWidth();
        getWindow().setWindowAnimations(R.style.PopupWindowAnimation);
        window.setAttributes(windowparams);
    }

    private TextView tv_idcard;
    private TextView tv_passport;
    private TextView select_cencel;

    private void initControl() {
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_passport = (TextView) findViewById(R.id.tv_passport);
        // All three views share this dialog as their listener, so onClick separates them by
        // reference and id.
        select_cencel = (TextView) findViewById(R.id.select_cencel);

        tv_idcard.setOnClickListener(this);
        tv_passport.setOnClickListener(this);
        select_cencel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel is checked by reference first, so its label is never reported.
        if(v == select_cencel) {
            dismiss();
        } else {
            // Stays empty only if some other view used this listener; otherwise the switch sets
            // it, for example tapping tv_passport sends that label's text.
            String result = "";
            switch (v.getId()) {
                case R.id.tv_idcard:
                    result = tv_idcard.getText().toString();
                    break;
                case R.id.tv_passport:
                    result = tv_passport.getText().toString();
                    break;
            }
            // Needed because two constructors leave the callback unset.
            if(this.chooseIdType != null) {
                this.chooseIdType.getIdType(result);
            }
            dismiss();
        }
    }

    public interface IChooseIdType {
        void getIdType(String idType);
    }
}
