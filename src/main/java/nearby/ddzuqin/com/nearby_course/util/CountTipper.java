/*
 * Counts down on a view, showing the remaining seconds through the sending string resource, and
 * re-enables the view with its default text when the time runs out. The constructor disables the
 * view and builds the timer. Start runs the timer and cancel stops it. When the timer ends,
 * onFinish restores the view, clears the running flag and calls the optional finish listener.
 */
package nearby.ddzuqin.com.nearby_course.util;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.Gl;
import nearby.ddzuqin.com.nearby_course.R;

/**
 * 按钮定时器
 */
public class CountTipper {
    private CountDownTimer countDownTimer;
    private View button;
    private boolean isRunning = false;
    private OnFinishListener listener;

    /**
     * max and interval are in seconds. The view is disabled and unclickable here and made
     * clickable and enabled again only in onFinish.
     */
    public CountTipper(final View button, final String defaultString, int max, int interval) {
        super();
        this.button = button;
        this.button.setClickable(false);
        this.button.setEnabled(false);
        // max and interval are seconds, converted to milliseconds here; with max 60 and interval 1
        // the timer runs 60000 ms and ticks every 990 ms.
        countDownTimer = new CountDownTimer(1000 * max, 1000 * interval - 10) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Adding 15 ms before dividing keeps a tick that arrives just under a whole second
                // on that second, so 58995 ms shows 59 rather than 58. Button extends TextView, so
                // both branches give the same text, and other views get none.
                if (button instanceof Button) {
                    ((Button) button).setText(String.format(Gl.ct().getResources().getString(R.string.sending), (millisUntilFinished + 15) / 1000));
                } else if (button instanceof TextView) {
                    ((TextView) button).setText(String.format(Gl.ct().getResources().getString(R.string.sending), (millisUntilFinished + 15) / 1000));
                }
                Log.d("CountDownButtonHelper",
                        "time = " + millisUntilFinished + " text = "
                                + (millisUntilFinished + 15) / 1000);
            }

            @Override
            public void onFinish() {
                button.setClickable(true);
                button.setEnabled(true);
                if (button instanceof Button) {
                    ((Button) button).setText(defaultString);
                } else if (button instanceof TextView) {
                    ((TextView) button).setText(defaultString);
                }
                isRunning = false;
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
        isRunning = true;
    }

    /**
     * cancel does not reach onFinish, so the view stays disabled with its last countdown text and
     * the listener is not called.
     */
    public void cancel() {
        countDownTimer.cancel();
        isRunning = false;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        public void finish();
    }
}
