/*
 * Collects the card holder, ID number, card number, bank, province, city and mobile from the form,
 * checks that each text field is filled, and passes the result to send, which a subclass can
 * override to make a different request. The commit button is the only click it acts on. onSuccess
 * toasts and closes the screen, and the other response callbacks do nothing here, so a failed
 * request leaves the form open as it was.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.model.Bank;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

/**
 * Form that binds a bank card. The bank's position in the list is its bankno. The card goes under
 * review; the server's refusals are toasted by RequestManager.
 */
@VLayoutTag(R.layout.activity_add_bank_card)
public class AddBankCardActivity extends BaseActivity implements IVClickDelegate, RequestManager.ResponseHandler {

    /**
     * Each field is bound to its view by id through VViewTag; they are protected so the update
     * form can prefill and lock them.
     */
    @VViewTag(R.id.et_account_name)
    protected EditText accountName;
    @VViewTag(R.id.et_id_no)
    protected EditText idNo;
    @VViewTag(R.id.et_card_no)
    protected EditText cardNo;
    @VViewTag(R.id.sp_bank)
    protected Spinner bankSpinner;
    @VViewTag(R.id.et_province)
    protected EditText province;
    @VViewTag(R.id.et_city)
    protected EditText city;
    @VViewTag(R.id.et_mobile)
    protected EditText mobile;
    @VViewTag(R.id.btn_ok)
    protected Button commitBtn;

    @Override
    public void onLoadView() {
        setmTitleView(getResources().getString(R.string.title_add_bank_card));
        // Bank names come from R.array.bank_names. readBank stores the selected position as
        // bankno, and the update form restores the selection from it, so reordering this array
        // changes which bank a stored number means.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.bank_names,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Other clicks are ignored. A null Bank means readBank has already shown why, so nothing
        // is sent.
        if (v == commitBtn) {
            Bank bank = readBank();
            if (bank != null) {
                send(bank);
            }
        }
    }

    /**
     * Here it adds the account, and UpdateBankCardActivity overrides it to update one; either way
     * this activity receives the response.
     */
    protected void send(Bank bank) {
        RequestFactory.addAccount(this, bank, this);
    }

    /**
     * The form as a Bank, or null after a toast naming the first empty field.
     */
    private Bank readBank() {
        // fields and tips are parallel arrays in the order checked, so the toast names the first
        // blank field from top to bottom. For example, a filled name with a blank ID number toasts
        // error_bank_id_no. Input made only of whitespace counts as blank, and the spinner is not
        // checked.
        EditText[] fields = {accountName, idNo, cardNo, province, city, mobile};
        int[] tips = {R.string.error_bank_account_name, R.string.error_bank_id_no, R.string.error_bank_card_no,
                R.string.error_bank_province, R.string.error_bank_city, R.string.error_bank_mobile};
        for (int i = 0; i < fields.length; i++) {
            if (TextUtils.isEmpty(fields[i].getText().toString().trim())) {
                ToastUtil.showMessage(this, tips[i]);
                return null;
            }
        }
        Bank bank = new Bank();
        bank.setAccountName(accountName.getText().toString().trim());
        bank.setIdNo(idNo.getText().toString().trim());
        bank.setBankCardNo(cardNo.getText().toString().trim());
        // Both the index and its label are sent; the index is what the update form uses to
        // reselect the bank.
        bank.setBankno(bankSpinner.getSelectedItemPosition());
        bank.setBank(bankSpinner.getSelectedItem().toString());
        bank.setBankProvince(province.getText().toString().trim());
        bank.setBankCity(city.getText().toString().trim());
        bank.setMobile(mobile.getText().toString().trim());
        return bank;
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> response) {
        // Only success is acted on here; the screen closes, returning the user to the page that
        // opened it.
        ToastUtil.showMessage(this, R.string.success_bank_card);
        finish();
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
}
