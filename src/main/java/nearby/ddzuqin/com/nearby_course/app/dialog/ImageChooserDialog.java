/*
 * Shows a bottom sheet with camera, picture and cancel entries. Camera and picture close the sheet
 * and then pass the tapped view to IKeyAction, so the caller tells the two apart by view id.
 * onCreate never sets a content view, so the caller must set one containing these three ids before
 * the dialog is first shown, or binding the listeners fails. The window is docked at the bottom at
 * full screen width with the popup animation.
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

public class ImageChooserDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private IKeyAction iKeyAction;
    private TextView tv_camera;
    private TextView tv_picture;
    private TextView tv_cancel;

    public ImageChooserDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The only constructor that stores an IKeyAction; without it, camera and picture just close
     * the sheet.
     */
    public ImageChooserDialog(Context context, int theme, IKeyAction iKeyAction) {
        super(context, theme);
        this.context = context;
        this.iKeyAction = iKeyAction;
    }

    public ImageChooserDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding depends on content already being present, because this method sets none.
        initControl();
        tv_camera.setOnClickListener(this);
        tv_picture.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        //设置显示在屏幕底部
        window.setGravity(Gravity.BOTTOM);

        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Full screen width from ViewUtil; the setting applies only when setAttributes runs below.
        windowparams.width = ViewUtil.getScreenWidth();
        getWindow().setWindowAnimations(R.style.PopupWindowAnimation);
        window.setAttributes(windowparams);
    }

    private void initControl() {
        tv_camera = (TextView) findViewById(R.id.tv_camera);
        tv_picture = (TextView) findViewById(R.id.tv_picture);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Closes first, so the sheet is already closing when the caller reacts to the choice.
            case R.id.tv_camera:
                dismiss();
                // Null-checked because two constructors leave iKeyAction unset.
                if(this.iKeyAction != null) {
                    this.iKeyAction.keyEvent(v);
                }
                break;
            case R.id.tv_picture:
                dismiss();
                if(this.iKeyAction != null) {
                    this.iKeyAction.keyEvent(v);
                }
                break;
            // Cancel only closes the sheet; the callback is not called.
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Receives the clicked view itself rather than text, so compare its id with R.id.tv_camera or
     * R.id.tv_picture.
     */
    public interface IKeyAction {
        void keyEvent(View view);
    }

}
