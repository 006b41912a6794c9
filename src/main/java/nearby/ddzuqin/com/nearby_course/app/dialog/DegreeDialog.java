/*
 * Shows a picker with four option labels and a cancel label, and passes the text of the tapped
 * option to an IChooseDegree callback. onCreate sets the education-info layout and then
 * initControl binds the views, so they exist only once the dialog has been shown. Tapping an
 * option or cancel closes the dialog; cancel and outside touches close it without calling the
 * callback.
 */
package nearby.ddzuqin.com.nearby_course.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.R;

public class DegreeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private IChooseDegree chooseDegree;

    public DegreeDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor stores a callback; with the other two a choice still closes the dialog
     * but nothing is reported.
     */
    public DegreeDialog(Context context, int theme, IChooseDegree itemsOnClick) {
        super(context, theme);
        this.context = context;
        this.chooseDegree = itemsOnClick;
    }

    public DegreeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_info);
        initControl();
        setCanceledOnTouchOutside(true);
    }

    private TextView select_info1;
    private TextView select_info2;
    private TextView select_info3;
    private TextView select_info4;
    private TextView selectCancel;

    /**
     * Must run after setContentView, because findViewById searches the content just set; this
     * dialog is the listener for all five views, so onClick tells them apart by reference and id.
     */
    private void initControl() {
        select_info1 = (TextView) findViewById(R.id.select_info1);
        select_info2 = (TextView) findViewById(R.id.select_info2);
        select_info3 = (TextView) findViewById(R.id.select_info3);
        select_info4 = (TextView) findViewById(R.id.select_info4);
        selectCancel = (TextView) findViewById(R.id.select_cencel);

        select_info1.setOnClickListener(this);
        select_info2.setOnClickListener(this);
        select_info3.setOnClickListener(this);
        select_info4.setOnClickListener(this);
        selectCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel is matched by reference before the id switch, so its own text is never sent to
        // the callback.
        if(v == selectCancel) {
            dismiss();
        } else {
            // Starts empty, but the switch always fills it because only the four options and
            // cancel have this listener; for example, tapping select_info3 sends that label's
            // current text.
            String result = "";
            switch (v.getId()) {
                case R.id.select_info1:
                    result = select_info1.getText().toString();
                    break;
                case R.id.select_info2:
                    result = select_info2.getText().toString();
                    break;
                case R.id.select_info3:
                    result = select_info3.getText().toString();
                    break;
                case R.id.select_info4:
                    result = select_info4.getText().toString();
                    break;
            }
            // Needed because two of the constructors leave the callback unset.
            if(this.chooseDegree != null) {
                this.chooseDegree.getDegree(result);
            }
            dismiss();
        }
    }

    public interface IChooseDegree {
        void getDegree(String degree);
    }
}
