/*
 * Lets the signed-in user change their password. Touching the new-password field checks the old
 * password, and touching the confirm field checks the new one, which gives early feedback.
 * Pressing the button runs every check again in invalidCommit, and only then sends the mobile
 * number with MD5 hashes of the old and new passwords. On success the new hash replaces the one
 * held by the shared User and is saved, so later old-password checks compare against it.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_course.R;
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

import org.vwork.utils.encryption.VMD5Util;

@VLayoutTag(R.layout.activity_setting_alter)
public class AlterPasswordActivity extends BaseActivity implements
        IVClickDelegate,RequestManager.ResponseHandler, View.OnTouchListener {

    @VViewTag(R.id.setting_OldmiMa)
    private EditText oldPassEdit;
    @VViewTag(R.id.setting_miMa)
    private EditText newPassEdit;
    @VViewTag(R.id.setting_againMiMa)
    private EditText newPassTryEdit;
    @VViewTag(R.id.newpass_linear)
    private LinearLayout  newPassLiner;
    @VViewTag(R.id.newpasstry_linear)
    private LinearLayout newpassTryLiner;
    @VViewTag(R.id.btn_ok)
    private Button commitBtn;


    /**
     * Listeners go only on the two later fields, so each earlier field is checked when the user
     * moves on to the next one.
     */
    @Override
    public void onLoadView() {

        setmTitleView(getResources().getString(R.string.title_alterpassword));
        newPassEdit.setOnTouchListener(this);
        newPassTryEdit.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {


        if(v==commitBtn){
            modifyPassword();
        }

    }
    /**
     * Returns true only when every check passes and stops at the first failure with its toast: the
     * old password is present and matches the stored hash, the new password is numeric and 6 to 12
     * characters long, and the confirmation is present and identical.
     */
    private boolean invalidCommit() {

        String oldPaseString = oldPassEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPaseString)) {
            ToastUtil.showMessage(this, R.string.error_input_empty_oldpass);
            return false;
        }

        // The stored password is an MD5 hash, so the typed text is hashed before comparing.
        if (!VMD5Util.encrypt(oldPaseString).equals(
                User.shareInstance().getPassword())) {
            ToastUtil.showMessage(this, R.string.error_input_oldpass);
            return false;
        }
        String mPassword = newPassEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mPassword)) {
            ToastUtil.showMessage(this, R.string.error_input_empty_newpass);
            return false;
        }
        // A length of 5 fails the <=5 test and 13 fails >12, so accepted lengths are 6 through 12;
        // e.g. "123456" passes the length test and still has to satisfy isNumerPwd.
        if(!StringUtil.isNumerPwd(mPassword) ||mPassword.length()<=5||mPassword.length()>12){
            ToastUtil.showMessage(this, R.string.error_input_invalid_newpass);
            return false;
        }
        String mPasswordtry = newPassTryEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mPasswordtry)) {
            ToastUtil.showMessage(this, R.string.error_input_empty_newpasstry);
            return false;
        }
        if (!mPassword.equals(mPasswordtry)) {
            ToastUtil.showMessage(this, R.string.error_input_trypass);
            return false;
        }
        return true;
    }
    /**
     * Makes the same checks as the start of invalidCommit but also moves focus back to the
     * old-password field on failure; onTouch ignores its result.
     */
    private boolean validOldPassword() {
        String oldPass = oldPassEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPass)) {
            oldPassEdit.requestFocus();
            ToastUtil.showMessage(this, R.string.error_input_empty_oldpass);
            return false;
        }

        if (!VMD5Util.encrypt(oldPass).equals(
                User.shareInstance().getPassword())) {
            ToastUtil.showMessage(this, R.string.error_input_oldpass);
            oldPassEdit.requestFocus();
            return false;
        }
        return true;
    }
    private boolean validNewPassword() {
        String mPassword = newPassEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mPassword)) {
            ToastUtil.showMessage(this, R.string.error_input_empty_newpass);
            newPassEdit.requestFocus();
            return false;
        }


        if(!StringUtil.isNumerPwd(mPassword) ||mPassword.length()<=5||mPassword.length()>12){
            newPassEdit.requestFocus();
            ToastUtil.showMessage(this, R.string.error_input_invalid_newpass);
            return false;
        }

        return true;
    }

    /**
     * The fields are read again after validation, so the request carries the same trimmed text
     * that was just checked.
     */
    private void modifyPassword(){
        if (invalidCommit()){
            RequestFactory.modifyPassword(this,User.shareInstance().getMobile(),VMD5Util.encrypt(oldPassEdit.getText().toString().trim()),VMD5Util.encrypt(newPassEdit.getText().toString().trim()),this);
        }
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {

    }

    /**
     * The new password is read again from the field and hashed, so the saved value matches what
     * was sent only if the field was not edited in the meantime; finish then closes the screen.
     */
    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> reponse) {
        //密码修改成功
        User.shareInstance().setPassword(VMD5Util.encrypt(newPassEdit.getText().toString().trim()));
        User.shareInstance().save();
        ToastUtil.showMessage(this,R.string.success_alter_password);
        finish();
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v == newPassEdit){
          validOldPassword();
        }else if(v == newPassTryEdit){
           validNewPassword();
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles it as usual.
        return false;
    }
}
