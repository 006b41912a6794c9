package nearby.ddzuqin.com.nearby_course.activities;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.model.Bank;

/**
 * The add form filled from the "bank" extra. Holder name and ID number stay as bound; the rest is
 * sent for review again.
 */
public class UpdateBankCardActivity extends AddBankCardActivity {

    @Override
    public void onLoadView() {
        super.onLoadView();
        setmTitleView(getResources().getString(R.string.title_update_bank_card));
        Bank bank = (Bank) getIntent().getSerializableExtra("bank");
        accountName.setText(bank.getAccountName());
        idNo.setText(bank.getIdNo());
        accountName.setEnabled(false);
        idNo.setEnabled(false);
        cardNo.setText(bank.getBankCardNo());
        bankSpinner.setSelection(bank.getBankno());
        province.setText(bank.getBankProvince());
        city.setText(bank.getBankCity());
        mobile.setText(bank.getMobile());
    }

    @Override
    protected void send(Bank bank) {
        RequestFactory.updateAccount(this, bank, this);
    }
}
