/*
 * Shows a notice from the perfect-info layout whose single button closes it. onCreate centres the
 * window and sizes it to ViewUtil's screen width and height, so it covers the display. Tapping the
 * button or touching outside closes it, and nothing is reported to any listener.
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
import android.widget.Button;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.util.ViewUtil;

public class IknowDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private IChooseIknow chooseIknowe;

    public IknowDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Stores an IChooseIknow callback, but onClick only closes the dialog and does not call it.
     */
    public IknowDialog(Context context, int theme, IChooseIknow itemsOnClick) {
        super(context, theme);
        this.context = context;
        this.chooseIknowe = itemsOnClick;
    }

    public IknowDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfectinfo);
        initControl();
        setCanceledOnTouchOutside(true);

        // The centring and size set on these params take effect only when setAttributes runs at
        // the end of onCreate.
        Window window = getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        //设置显示在屏幕中间
        window.setGravity(Gravity.CENTER);

        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Setting both dimensions to the screen size makes the dialog fill the display instead of
        // wrapping its content.
        windowparams.width = ViewUtil.getScreenWidth();
        windowparams.height = ViewUtil.getScreenHeight();
        window.setAttributes(windowparams);
    }

    private Button bt_iknow;

    /**
     * Must run after setContentView, or findViewById cannot find the button.
     */
    private void initControl() {
        bt_iknow = (Button) findViewById(R.id.bt_iknow);
        bt_iknow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button is the only view given this listener.
        if(v == bt_iknow) {
            dismiss();
        }
    }

    public interface IChooseIknow {
        void getDegree(String degree);
    }
}
