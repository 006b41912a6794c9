/*
 * Shows a bottom sheet with one subject option and a cancel label; tapping the option passes its
 * text to an IChooseSubject callback and closes the sheet. onCreate sets the layout, binds both
 * views, and docks the window at the bottom at full screen width with the popup animation. Cancel
 * and outside touches close it without calling the callback.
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

public class TeachSubjectDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private IChooseSubject chooseSubject;

    public TeachSubjectDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The only constructor that stores a callback; the other two close on a choice without
     * reporting it.
     */
    public TeachSubjectDialog(Context context, int theme, IChooseSubject itemsOnClick) {
        super(context, theme);
        this.context = context;
        this.chooseSubject = itemsOnClick;
    }

    public TeachSubjectDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_teachsubject);
        initControl();
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        //设置显示在屏幕底部
        window.setGravity(Gravity.BOTTOM);

        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Screen width from ViewUtil makes the sheet span the display; setAttributes below applies
        // it.
        windowparams.width = ViewUtil.getScreenWidth();
        getWindow().setWindowAnimations(R.style.PopupWindowAnimation);
        window.setAttributes(windowparams);
    }

    private TextView tv_piano;
    private TextView select_cencel;

    /**
     * Must follow setContentView so findViewById can find both views.
     */
    private void initControl() {
        tv_piano = (TextView) findViewById(R.id.tv_piano);
        select_cencel = (TextView) findViewById(R.id.select_cencel);

        tv_piano.setOnClickListener(this);
        select_cencel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel is matched by reference before the id switch, so its text is never sent.
        if(v == select_cencel) {
            dismiss();
        } else {
            // tv_piano is the only other view with this listener, so tapping it always sends its
            // current label text.
            String result = "";
            switch (v.getId()) {
                case R.id.tv_piano:
                    result = tv_piano.getText().toString();
                    break;
            }
            // Needed because two constructors leave the callback unset.
            if(this.chooseSubject != null) {
                this.chooseSubject.getSubject(result);
            }
            dismiss();
        }
    }

    public interface IChooseSubject {
        void getSubject(String subject);
    }
}
