/*
 * First step of password recovery: the user requests an SMS code for a phone number, then submits
 * the number and code for checking. A successful code request starts a countdown of 60 on the send
 * button. A successful check opens ResetPasswordActivity with the number and code as extras. Both
 * requests report back through onSuccess, which branches on the request tag.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.util.CountTipper;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

@VLayoutTag(R.layout.activity_findpassword)
public class ForgetPasswordActivity extends BaseActivity implements
        IVClickDelegate,RequestManager.ResponseHandler{

    @VViewTag(R.id.et_phone) /* 手机号码输入框 */
    private EditText mobile;
    @VViewTag(R.id.et_code) /* 验证码输入框 */
    private EditText smsCodeEidt;
    @VViewTag(R.id.tv_send) /* 获取验证码 */
    private TextView getSmsBtn;
    @VViewTag(R.id.btn_ok) /* 下一步 */
    private Button nextBtn;
    @VViewTag(R.id.tv_title) /* title */
    private TextView mTitleView;

    private CountTipper countTick;
    private int countdown = 60;


    @Override
    public void onLoadView() {
        mobile.setOnEditorActionListener(this);
        smsCodeEidt.setOnEditorActionListener(this);
        mTitleView.setText(getResources().getString(R.string.title_forget_password));
    }

    @Override
    public void onClick(View v) {

        // Next and send both go through validation first, and nothing is sent when it fails.
        if(v == nextBtn){
            authSmscode();

        }else if(v== getSmsBtn){
            // 获取验证码
            getSmsCode();
        }
    }

    private boolean inValideNext(){
        return true;
    }

    private void getSmsCode(){
        if(invalidPhone()){
            //请求
            RequestFactory.getSmsCodeForget(this,mobile.getText().toString().trim(),"forgetpwd",this);
        }
    }
    /**
     * Returns true only for a non-empty trimmed number of exactly 11 characters; e.g. 10 digits
     * fails and moves focus back with a toast. No digit check is made.
     */
    private boolean invalidPhone(){
        String myPhone = mobile.getText().toString().trim();
        if(TextUtils.isEmpty(myPhone)){
            mobile.requestFocus();
            ToastUtil.showMessage(this, R.string.input_phone);
            return false;
        }else if(myPhone.length() != 11){
            mobile.requestFocus();
            ToastUtil.showMessage(this, R.string.input_zhengquede_phone);
            return false;
        }
        return true;
    }

    /**
     * The phone is checked first, so an empty code is reported only once the phone is valid.
     */
    private boolean invalidAuth(){

        if(invalidPhone()){
            String mCodeString = smsCodeEidt.getText().toString();
            if (TextUtils.isEmpty(mCodeString)) {
                ToastUtil.showMessage(this, R.string.input_code);
                smsCodeEidt.requestFocus();
                return false;
            }
            return true;
        }
        return false;
    }

    private void authSmscode(){
        if(invalidAuth()){
            RequestFactory.authSmscode(this,mobile.getText().toString().trim(),smsCodeEidt.getText().toString().trim(),this);
        }

    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {

    }

    /**
     * Only the two tags below trigger anything, and replies with any other tag are ignored.
     */
    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> response) {
        switch (identify.getTag()) {
            /* 跳转到找回密码页面 */
            case FORGET_PASSWD:
                // The fields are read again when the reply arrives, so the extras carry whatever
                // the fields hold at that moment.
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                intent.putExtra("mobile", mobile.getText().toString().trim());
                intent.putExtra("smsCode", smsCodeEidt.getText().toString().trim());
                startActivity(intent);
                break;
            case GETPHONEVERIFICATIONCODE_FORGET:
                startOnTick();

                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }


    /**
     * A new CountTipper is built for each successful code request from the send button, the retry
     * text and the countdown; when it finishes, the button is made clickable again.
     */
    private void startOnTick( ){
        // 开启倒计时
        countTick = new CountTipper(getSmsBtn, getResources().getString(R.string.retry_send), countdown, 1);
        countTick.setOnFinishListener(new CountTipper.OnFinishListener() {

            @Override
            public void finish() {
                //回调点击
                getSmsBtn.setClickable(true);
            }
        });
        countTick.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a running countdown stops it from updating the button after the screen is
        // gone.
        if(countTick != null && countTick.isRunning() ){
            countTick.cancel();
        }
    }
}
