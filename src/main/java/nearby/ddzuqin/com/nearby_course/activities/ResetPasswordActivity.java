/*
 * Sets a new password for an account whose phone and SMS code arrive as the intent extras "mobile"
 * and "smsCode". The user types the password twice, and each field has its own show/hide checkbox.
 * Tapping the button runs invalidReset; when it passes, the MD5 of the trimmed password is sent
 * with the phone and code through RequestFactory. Any success response opens LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.util.StringUtil;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

import org.vwork.utils.encryption.VMD5Util;

@VLayoutTag(R.layout.activity_resetpassword)
public class ResetPasswordActivity extends BaseActivity implements IVClickDelegate, RequestManager.ResponseHandler {

    @VViewTag(R.id.et_password)
    private EditText passwordEdit;

    @VViewTag(R.id.et_try_password)
    private EditText passwordTryEdit;

    @VViewTag(R.id.btn_ok)
    private Button resetBtn;

    @VViewTag(R.id.cb_style)
    private CheckBox mPasswordStyeleCb;

    @VViewTag(R.id.cb_try_style)
    private CheckBox mPasswordStyeleTryCb;

    /**
     * Both are read from the launching intent in onLoadView and passed unchanged to the reset
     * request; each is null if its extra is absent.
     */
    private String mobile, smsCode;

    @Override
    public void onLoadView() {

        setmTitleView(getResources().getString(R.string.title_resetpassword));

        mobile = getIntent().getStringExtra("mobile");

        smsCode = getIntent().getStringExtra("smsCode");


        passwordEdit.setOnEditorActionListener(this);

        passwordTryEdit.setOnEditorActionListener(this);
        // 密码可视化切换

        mPasswordStyeleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        // Same toggle as above, applied to the confirmation field, so each field can be revealed
        // on its own.
        mPasswordStyeleTryCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    passwordTryEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordTryEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    private void resetPassword(){
        if(invalidReset()){
            // Only the hash from VMD5Util.encrypt is sent, never the typed password itself.
            RequestFactory.resetPassword(this, mobile, VMD5Util.encrypt(passwordEdit.getText().toString().trim()), smsCode, this);
        }
    }

    /**
     * Returns true only when the new password is non-empty, passes StringUtil.isNumerPwd, is 6 to
     * 12 characters long, and matches a non-empty confirmation. Otherwise it shows a toast; the
     * mismatch branch does not move focus.
     */
    private boolean invalidReset(){
        boolean bool = false;

        // This field is checked as typed, while the confirmation below is trimmed before the
        // comparison.
        String mPassword = passwordEdit.getText().toString();
        if(TextUtils.isEmpty(mPassword)){
            ToastUtil.showMessage(this, R.string.input_reset_password);
            passwordEdit.requestFocus();
        }else {
            //密码须为6-12位数字或字母

            if (StringUtil.isNumerPwd(mPassword)&&mPassword.length()>5&&mPassword.length()<=12) {
                String mPasswordtry = passwordTryEdit.getText().toString().trim();

                if (TextUtils.isEmpty(mPasswordtry)) {
                    ToastUtil.showMessage(this, R.string.error_input_empty_newpasstry);
                    passwordTryEdit.requestFocus();
                }else if (!mPassword.equals(mPasswordtry)) {
                    ToastUtil.showMessage(this, R.string.error_input_trypass);
                } else {
                    bool = true;
                }



            }else{
                passwordEdit.requestFocus();
                ToastUtil.showMessage(this, R.string.input_reset_sixpassword);
            }

        }



        return bool;
    }


    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> stringResponseInfo) {
        // The tag is not checked because this screen issues only the reset request; CLEAR_TOP
        // closes activities above an existing LoginActivity in the task.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable e) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    @Override
    public void onClick(View v) {
        // Only the reset button is handled.
        if(v == resetBtn){
            resetPassword();
        }
    }
}
