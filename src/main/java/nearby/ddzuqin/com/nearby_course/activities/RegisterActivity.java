/*
 * Runs phone-number sign-up: the user enters a phone, an SMS code, an optional invite code and a
 * password, asks for an SMS code, and submits. Button clicks go through onClick to getSmsCode or
 * register. Each of these validates the fields first and only then fires a RequestFactory call,
 * with this activity as the response handler. onSuccess dispatches on the request tag. A sent code
 * starts a retry countdown on the send button, a finished registration immediately issues a login,
 * and the login result is stored in the shared User before first-time users are sent to fill in
 * their base profile.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.content.Intent;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.model.User;
import nearby.ddzuqin.com.nearby_course.util.CountTipper;
import nearby.ddzuqin.com.nearby_course.util.StringUtil;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

/**
 * Views below are bound by resource id through VViewTag annotations; agreeTv and protocol carry
 * the same id.
 */
@VLayoutTag(R.layout.activity_regist)
public class RegisterActivity extends BaseActivity implements IVClickDelegate, RequestManager.ResponseHandler {

    @VViewTag(R.id.et_phones)
    private EditText mobile;

    @VViewTag(R.id.et_code)
    private EditText smsCode;

    @VViewTag(R.id.et_invite)
    private EditText inviteCode;

    @VViewTag(R.id.et_password)
    private EditText password;

    @VViewTag(R.id.btn_ok)
    private Button registerBtn;

    @VViewTag(R.id.tv_send)
    private TextView getSmsBtn;

    @VViewTag(R.id.cb_read)
    private CheckBox agreeCk;

    @VViewTag(R.id.aggree_items)
    private TextView agreeTv;

    @VViewTag(R.id.cb_style)
    private CheckBox mPasswordStyeleCb;

    @VViewTag(R.id.aggree_items)
    private TextView protocol;

    /**
     * Countdown shown on the SMS button; a new one is created on each successful code request, and
     * a running one is cancelled in onDestroy.
     */
    private CountTipper countTick;

    /**
     * Countdown length handed to CountTipper, together with a step of 1.
     */
    private int countdown = 60;

    @Override
    public void onLoadView() {

        setmTitleView(getResources().getString(R.string.regist));

        mobile.setOnEditorActionListener(this);
        smsCode.setOnEditorActionListener(this);
        password.setOnEditorActionListener(this);

        // The agreement text is stored as HTML in resources, so it is parsed before display.
        agreeTv.setText(Html.fromHtml(getString(R.string.agreement_read)));

        // Both branches keep TYPE_CLASS_TEXT and change only the variation, switching the password
        // field between visible and masked text.
        mPasswordStyeleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity; the protocol view opens the agreement screen.
        if(v == registerBtn ){

            register();

        }else if(v == getSmsBtn){

            getSmsCode();

        }else if(v == protocol){

            startActivity(new Intent(this, ProtocolActivity.class));

        }
    }

    private void register() {
        if (invalidRegister()) {
            // Phone, password and SMS code are trimmed. The invite code is sent as typed, and it
            // may be empty because validation never checks it.
            RequestFactory.register(this, mobile.getText().toString().trim(), password.getText().toString().trim(),
                    smsCode.getText().toString().trim(), inviteCode.getText().toString(), this);
        }
    }
    private void getSmsCode(){
        // The code is requested with the purpose "register", and only after the phone passes
        // invalidPhone.
        if (invalidPhone()) {
            RequestFactory.getSmsCode(this, mobile.getText().toString().trim(), "register", this);
        }
    }

    /**
     * 验证手机号是否为空 是否正确
     */
    private boolean invalidPhone(){

        // The result is true only when the phone passes every check; each failing branch focuses
        // the phone field and shows a toast instead.
        boolean bool = false;

        String myPhone = mobile.getText().toString().trim();
        // Accepts 11 digits that start with 13x, 15x other than 154, or 18x. For example,
        // 13812345678 matches, while 15412345678 and 17012345678 do not.
        String TELEPHONE_NUMBER_PATTERN = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(TELEPHONE_NUMBER_PATTERN);
        Matcher matcherMobile = p.matcher(myPhone);
        if (TextUtils.isEmpty(myPhone)) {//用户手机号为空
            mobile.requestFocus();
            ToastUtil.showMessage(RegisterActivity.this, R.string.input_phone);
        } else {
            if (myPhone.length() != 11) {//手机号长度不等于11
                mobile.requestFocus();
                ToastUtil.showMessage(RegisterActivity.this, R.string.input_zhengquede_phone);
            } else {
                if (!matcherMobile.matches()) {//手机号码格式错误
                    mobile.requestFocus();
                    ToastUtil.showMessage(RegisterActivity.this, R.string.input_zhengquede_phone);
                } else {//手机号码格式正确
                    bool = true;
                }
            }
        }
        return bool;
    }


    /**
     * Checks run in order: the phone (same rules as invalidPhone), a non-empty SMS code, a
     * non-empty and well-formed password, then the agreement box. It stops at the first failure
     * with a toast and returns true only when every check passes.
     */
    private boolean invalidRegister() {
        boolean bool = false;

        String myPhone = mobile.getText().toString().trim();
        String TELEPHONE_NUMBER_PATTERN = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(TELEPHONE_NUMBER_PATTERN);
        Matcher matcherMobile = p.matcher(myPhone);
        if (TextUtils.isEmpty(myPhone)) {//用户手机号为空
            mobile.requestFocus();
            ToastUtil.showMessage(RegisterActivity.this, R.string.input_phone);
        } else {
            if (myPhone.length() != 11) {//手机号长度不等于11
                mobile.requestFocus();
                ToastUtil.showMessage(RegisterActivity.this, R.string.input_zhengquede_phone);
            } else {
                if (!matcherMobile.matches()) {//手机号码格式错误
                    mobile.requestFocus();
                    ToastUtil.showMessage(RegisterActivity.this, R.string.input_zhengquede_phone);
                } else {//手机号码格式正确

                    String mCode = smsCode.getText().toString().trim();
                    if (TextUtils.isEmpty(mCode)) {//验证码为空
                        ToastUtil.showMessage(RegisterActivity.this, R.string.input_code);
                        smsCode.requestFocus();
                    } else {//验证码不为空

                        String mPassword = password.getText().toString().trim();
                        if (TextUtils.isEmpty(mPassword)) {//密码为空
                            ToastUtil.showMessage(RegisterActivity.this, R.string.input_password);
                            password.requestFocus();
                        } else {//密码不为空
                            // The password must pass StringUtil.isNumerPwd and be 6 to 12
                            // characters long: length 5 fails, 6 and 12 pass, and 13 fails.
                            if (StringUtil.isNumerPwd(mPassword)&&mPassword.length()>5&&mPassword.length()<=12) {//密码格式正确
                                // The agreement box is checked last, so the messages for bad
                                // fields appear before the agreement reminder.
                                if (!agreeCk.isChecked()) {//未勾选同意协议
                                    agreeCk.requestFocus();
                                    ToastUtil.showMessage(RegisterActivity.this, R.string.agree_items);
                                }else{
                                    bool = true;
                                }
                            } else {
                                password.requestFocus();
                                ToastUtil.showMessage(RegisterActivity.this, "密码由6-12位数字或字母组成");
                            }
                        }

                    }

                }
            }
        }
        return bool;
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> stringResponseInfo) {

        // Switching on the request tag lets one handler serve all three requests this screen
        // makes.
        switch(identify.getTag()){
            case USER_REGISTER:

                // A successful registration logs the user in straight away, reading the phone and
                // password from the fields again without trimming.
                RequestFactory.login(this, mobile.getText().toString(), password.getText().toString(), this);

                break;
            case GETPHONEVERIFICATIONCODE:
                // The send button's countdown starts only after the server confirms the code
                // request.
                startOnTick();
                break;
            case USER_LOGIN:
                // The response body is parsed into a User and handed to the shared instance before
                // its status is read below.
                User.shareInstance().loginSuccess(JSON.parseObject((String)stringResponseInfo.result, User.class));
                System.out.println("信息"+stringResponseInfo.result.toString());

                // Only a status that maps to FIRST gets the push alias and moves on to
                // PersonBaseInfoActivity with from=login; other statuses stay on this screen.
                if(User.STATUS.getStatus(User.shareInstance().getStatus()) == User.STATUS.FIRST){

                    //JPush下设置别名
                    JPushInterface.setAlias(getApplicationContext(), User.shareInstance().getPushId(), new TagAliasCallback() {

                        @Override
                        public void gotResult(int responseCode, String alias, Set<String> tags) {
                            System.out.print("设置别名成功");

                        }
                    });

                    Intent it = new Intent(RegisterActivity.this, PersonBaseInfoActivity.class);
                    it.putExtra("from", "login");
                    startActivity(it);
                    finish();
                }
                break;

        }

    }

    private void startOnTick(){

        // The button and the retry text are handed to CountTipper, and the finish listener makes
        // the button clickable again when the count ends.
        countTick = new CountTipper(getSmsBtn, getResources().getString(R.string.retry_send), countdown, 1);
        countTick.setOnFinishListener(new CountTipper.OnFinishListener() {
            @Override
            public void finish() {
                getSmsBtn.setClickable(true);
            }
        });
        countTick.start();

    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable e) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running when the screen is destroyed is cancelled here.
        if(countTick != null && countTick.isRunning()){
            countTick.cancel();
        }

    }
}
