/*
 * Runs the sign-in screen. It checks the typed phone number and password on the device, sends them
 * to the server, and on success stores the returned user, binds push messages to that user and
 * opens the home screen. Fields are bound to views by annotation. onClick sends the login button
 * through invalideLogin before RequestFactory.login, and the server reply comes back to this
 * activity's ResponseHandler callbacks. The register and forgot-password taps only open their own
 * screens.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Set;

import nearby.ddzuqin.com.nearby_course.Gl;
import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.HomeFragmentActivity;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.model.User;
import nearby.ddzuqin.com.nearby_course.util.StringUtil;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

@VLayoutTag(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements IVClickDelegate, RequestManager.ResponseHandler {

    @VViewTag(R.id.et_phone1)
    private EditText phoneEdit;

    @VViewTag(R.id.et_password1)
    private EditText passwordEdit;

    @VViewTag(R.id.btn_ok1)
    private Button loginBtn;

    @VViewTag(R.id.btn_next)
    private Button registerBtn;

    @VViewTag(R.id.tv_forget1)
    private TextView forgetPassTv;


    /**
     * Written by invalideLogin on every check, including checks that fail, as the trimmed phone
     * text.
     */
    String myPhone;

    @Override
    public void onLoadView() {
        // Both fields report keyboard actions such as Done to this activity.
        phoneEdit.setOnEditorActionListener(this);
        passwordEdit.setOnEditorActionListener(this);
        // Pre-fills the phone with the stored user's mobile number, so a returning user only types
        // the password; the field stays blank when no number is stored.
        if(!TextUtils.isEmpty(User.shareInstance().getMobile())){
            phoneEdit.setText(User.shareInstance().getMobile());
        }

        // Sets the push alias to the empty string before anyone signs in; onSuccess sets it again
        // to the signed-in user's push id. The callback result code is only printed.
        JPushInterface.setAlias(getContext(), "", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                System.out.print(i);
            }
        });
    }

    /**
     * Returns true only when every check passes. Checks run in order and stop at the first
     * failure, which focuses the bad field and shows one toast. The phone must be non-empty and
     * exactly 11 characters after trimming; only the length is tested, not the digits.
     */
    private boolean invalideLogin() {
        boolean valide = false;
        myPhone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(myPhone)) {
            phoneEdit.requestFocus();
            ToastUtil.showMessage(this, R.string.input_phone);
        } else if (myPhone.length() != 11) {
            phoneEdit.requestFocus();
            ToastUtil.showMessage(this, R.string.input_zhengquede_phone);
        } else {
            String mPassword = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mPassword)) {
                ToastUtil.showMessage(this, R.string.input_password);
                passwordEdit.requestFocus();
            } else {
                // The password must pass StringUtil.isNumerPwd and be 6 to 12 characters long:
                // "12345" fails because 5 is not above 5, "123456" passes, and 13 characters fail.
                if (!StringUtil.isNumerPwd(mPassword) || !(mPassword.length() > 5 && mPassword.length() <= 12)) {
                    passwordEdit.requestFocus();
                    ToastUtil.showMessage(this, R.string.input_sixpassword);
                } else {
                    valide = true;
                }
            }
        }

        return valide;
    }

    /**
     * Reads and trims both fields again instead of reusing the checked values; the reply arrives
     * in onSuccess.
     */
    private void login() {
        if (invalideLogin())
            RequestFactory.login(this, phoneEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the injected fields.
        if (v == loginBtn) {
            login();
        } else if (v == registerBtn) {
            Intent intent = new Intent(Gl.getInstance(), RegisterActivity.class);
            startActivity(intent);
        } else if (v == forgetPassTv) {
            Intent intent = new Intent(Gl.getInstance(), ForgetPasswordActivity.class);
            startActivity(intent);

        }
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> responseInfo) {
        // The result is read as a JSON string of a User, which loginSuccess stores in the shared
        // instance.
        String loginUserInfo = (String) responseInfo.result;
        User.shareInstance().loginSuccess(JSON.parseObject(loginUserInfo, User.class));
        // This must follow loginSuccess, because the alias is the push id of the user just stored.
        JPushInterface.setAlias(getApplicationContext(), User.shareInstance().getPushId(), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                System.out.print("设置别名成功");
            }
        });
        Intent intent = new Intent(this, HomeFragmentActivity.class);
        startActivity(intent);
        // Finishing removes the sign-in screen, so Back from the home screen does not return here.
        finish();
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
}
