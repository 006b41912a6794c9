/*
 * Shows the user's balance, frozen amount and bound bank card, and lets them add or update a card
 * and request a withdrawal. Each time the screen starts it requests the account. The GETACCOUNT
 * reply is parsed into mBank, and initStatus then renders the balances from the User singleton
 * together with the card. The withdraw button runs check(), then a confirmation dialog whose
 * positive button sends the withdraw request. A successful withdrawal requests the account again
 * so the screen refreshes.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.DecimalFormat;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.app.dialog.WithdrawDialog;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.Bank;
import nearby.ddzuqin.com.nearby_course.model.User;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

/**
 * @Description: Bank 未绑定——>添加 审核通过、审核未通过——>更新
 */
@VLayoutTag(value = R.layout.activity_myaccount)
public class MyAccountActivity extends BaseActivity implements View.OnClickListener, RequestManager.ResponseHandler
{
    @VViewTag(value = R.id.tv_currentamount)
    private TextView currentAmount;
    @VViewTag(value = R.id.tv_availableamount)
    private TextView availableAmount;
    @VViewTag(value = R.id.tv_freezeamount)
    private TextView freezeAmount;
    @VViewTag(value = R.id.rl_add)
    private RelativeLayout rl_add;
    @VViewTag(value = R.id.rl_bank)
    private RelativeLayout rl_bank;
    @VViewTag(value = R.id.rl_withdraw)
    private RelativeLayout rl_withdraw;
    @VViewTag(value = R.id.ll_freeze)
    private LinearLayout ll_freeze;
    @VViewTag(value = R.id.vv_freeze)
    private View vv_freeze;
    @VViewTag(value = R.id.iv_bankicon)
    private ImageView bankIcon;
    @VViewTag(value = R.id.tv_bankname)
    private TextView bankName;
    @VViewTag(value = R.id.tv_banknumber)
    private TextView bankNumber;
    @VViewTag(value = R.id.tv_bankstatus)
    private TextView bankStatus;
    @VViewTag(value = R.id.tv_update)
    private TextView update;
    @VViewTag(value = R.id.et_withdraw)
    private EditText withdrawMoney;
    @VViewTag(value = R.id.btn_withdraw)
    private Button btn_withdraw;
    @VViewTag(value = R.id.tv_rule)
    private TextView rule;

    /**
     * Stays null until a GETACCOUNT reply with a non-empty body is parsed; check() and initStatus
     * branch on it.
     */
    private Bank mBank;
    /**
     * Display names indexed by mBank.getBankno(); the entry at each position must describe the
     * same bank as the same position in bankIcons, so both arrays (15 entries each) have to change
     * together.
     */
    private String[] bankNames = {"中国工商银行", "招商银行", "北京银行", "中国建设银行", "中国农业银行", "平安银行", "深圳发展银行", "交通银行", "中国银行",
        "兴业银行", "中国民生银行", "中国光大银行", "华夏银行", "浦发银行", "广发银行"};
    private int[] bankIcons = {R.drawable.gongshang, R.drawable.zhaoshang, R.drawable.beijingy, R.drawable.jianshe,
        R.drawable.nongye, R.drawable.pingan, R.drawable.shenzhenfazhan, R.drawable.jiaotong, R.drawable.zhongguoyinhang,
        R.drawable.xingye, R.drawable.minsheng, R.drawable.guangda, R.drawable.huaxia, R.drawable.pufa,
        R.drawable.guangfa};

    @Override
    public void onLoadView()
    {
        setmTitleView("我的账户");
        init();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The account is fetched on every start, not once in onLoadView, so returning from the add
        // or update card screens shows the new card state.
        initData();
    }

    private void initData()
    {
        RequestFactory.getAccount(this, this);
    }

    private void init()
    {
        // Click handlers are set once here, while the data they act on is refreshed on every
        // onStart.
        rl_add.setOnClickListener(this);
        update.setOnClickListener(this);
        btn_withdraw.setOnClickListener(this);
        rule.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.rl_add:
                startActivity(new Intent(this, AddBankCardActivity.class));
                break;
            case R.id.tv_update:
                // The update link is only visible for status 2 or 3, which initStatus sets only
                // when mBank is non-null, so the card passed here comes from the last account
                // reply.
                Intent intent = new Intent(this, UpdateBankCardActivity.class);
                intent.putExtra("bank", mBank);
                startActivity(intent);
                break;
            case R.id.btn_withdraw:
                if (check())
                {
                    WithdrawDialog withdrawDialog = new WithdrawDialog(this, R.style.Dialog);
                    withdrawDialog.setNegativeListener(new WithdrawDialog.OnNegativeListener()
                    {
                        @Override
                        public void onClick(WithdrawDialog dialog)
                        {
                            dialog.dismiss();
                        }
                    });
                    withdrawDialog.setPositiveListener(new WithdrawDialog.OnPositiveListener()
                    {
                        @Override
                        public void onClick(WithdrawDialog dialog)
                        {
                            // The amount sent is the trimmed field text at the moment of
                            // confirmation; the reply arrives later in onSuccess under WITHDRAW.
                            RequestFactory.withdraw(MyAccountActivity.this, withdrawMoney.getText().toString().trim(),
                                    MyAccountActivity.this);
                            dialog.dismiss();
                        }
                    });
                    withdrawDialog.show();
                }
                break;
            case R.id.tv_rule:
                startActivity(new Intent(this, WithdrawRuleActivity.class));
                break;
        }
    }

    private boolean check()
    {
        // Rules are tried in order and the first failing one shows its message and returns false.
        // The empty-text test comes before both parseDouble calls, so an empty field never reaches
        // parsing. Example: balance 300 and frozen 100 give 200 available; "30" fails the 50
        // minimum, "250" fails the available limit, and "120" passes.
        boolean ret = false;

        if (mBank == null)
        {
            ToastUtil.showMessage(this, "请绑定银行卡");
        }
        else if (mBank.getStatus() != 2)
        {
            ToastUtil.showMessage(this, "绑定银行卡未完成");
        }
        else if (((User.shareInstance().getAccountBalance())
                - (User.shareInstance().getFreezenMoney())) == 0)
        {
            ToastUtil.showMessage(this, "可用余额为0");
        }
        else if (TextUtils.isEmpty(withdrawMoney.getText().toString().trim()))
        {
            ToastUtil.showMessage(this, "请输入提现金额");
        }
        else if (!(Double.parseDouble(withdrawMoney.getText().toString().trim()) >= 50))
        {
            ToastUtil.showMessage(this, "单次提现最低额度为50元");
        }
        else if ((Double.parseDouble(withdrawMoney.getText().toString().trim())) >
                ((User.shareInstance().getAccountBalance())
                - (User.shareInstance().getFreezenMoney())))
        {
            ToastUtil.showMessage(this, "提现金额不能大于"+ (((User.shareInstance()
                    .getAccountBalance())) - (User.shareInstance().getFreezenMoney())) + "元");
        }
        else
        {
            ret = true;
        }

        return ret;
    }

    private void initStatus()
    {
        // "#0.00" keeps at least one integer digit and exactly two decimals, so 1234.5 shows as
        // 1234.50 and 0.5 as 0.50.
        DecimalFormat df = new DecimalFormat("#0.00");
        currentAmount.setText("￥" + df.format((User.shareInstance().getAccountBalance())));
        availableAmount
            .setText("￥" + df.format(((User.shareInstance().getAccountBalance())) - (User.shareInstance().getFreezenMoney())));
        // The frozen row is only made visible here, and only when the frozen amount is above zero.
        if ((User.shareInstance().getFreezenMoney()) > 0)
        {
            ll_freeze.setVisibility(View.VISIBLE);
            freezeAmount.setText("￥" + df.format((User.shareInstance().getFreezenMoney())));
            vv_freeze.setVisibility(View.VISIBLE);
        }
        withdrawMoney.setHint("本次最多可提现" +
                df.format(((User.shareInstance().getAccountBalance())) -(User.shareInstance().getFreezenMoney()))  + "元");

        if (mBank != null)
        {
            rl_withdraw.setVisibility(View.VISIBLE);
            rl_bank.setVisibility(View.VISIBLE);
            rl_add.setVisibility(View.GONE);
            bankIcon.setImageResource(bankIcons[mBank.getBankno()]);
            bankName.setText(bankNames[mBank.getBankno()]);
            // Only the last four characters are shown, so "6222020200001234" displays as "1234"
            // after the prefix.
            bankNumber.setText("尾号为" + mBank.getBankCardNo().substring(mBank.getBankCardNo().length() - 4));
            // A status other than 1, 2 or 3 leaves the status text and update link as they were.
            switch (mBank.getStatus())
            {
                case 1://1-审核中,2审核通过，3未通过
                    bankStatus.setText("审核中");
                    update.setVisibility(View.GONE);
                    break;
                case 2:
                    bankStatus.setText("已绑定");
                    update.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    bankStatus.setText("审核未通过");
                    update.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code)
    {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result)
    {
        switch (identify.getTag())
        {
            case GETACCOUNT:
                // An empty body leaves mBank as it was, but initStatus still runs so the balances
                // are refreshed either way.
                if(!"".equals(result.result.toString())){
                    mBank = JSON.parseObject((String) result.result, Bank.class);
                }
                initStatus();
                break;
            case WITHDRAW:
                ToastUtil.showMessage(this, "提现申请成功");
                // The reply to this request lands in the GETACCOUNT branch, which redraws the
                // balances and hint after the withdrawal.
                RequestFactory.getAccount(this, this);
                break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error)
    {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify)
    {

    }
}
