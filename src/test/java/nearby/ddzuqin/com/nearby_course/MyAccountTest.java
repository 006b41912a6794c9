/*
 * Walks a logged-in teacher through MyAccountActivity: adding a bank card, the server object
 * approving or refusing it, updating it, and withdrawing. Each open() reaches the account screen
 * again from the 我的 tab, so every check sees what the server answers at that moment. Toasts are
 * the main signal. withdraw() resets them, taps, idles the main looper and returns the latest one,
 * so null means no check refused the amount and the confirm dialog opened. logIn() refreshes the
 * saved user after the server credits or freezes money.
 */
package nearby.ddzuqin.com.nearby_course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nearby.ddzuqin.com.nearby_course.activities.AddBankCardActivity;
import nearby.ddzuqin.com.nearby_course.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_course.activities.MyAccountActivity;
import nearby.ddzuqin.com.nearby_course.activities.UpdateBankCardActivity;
import nearby.ddzuqin.com.nearby_course.activities.WithdrawRuleActivity;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.HomeFragmentActivity;
import nearby.ddzuqin.com.nearby_course.model.User;

import static nearby.ddzuqin.com.nearby_course.AccountTest.opens;
import static nearby.ddzuqin.com.nearby_course.AccountTest.tap;
import static nearby.ddzuqin.com.nearby_course.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Balances, the bank card (add, review, update), withdrawals and their rules. */
public class MyAccountTest extends AppTest {

    /**
     * The card form first refuses an empty name. Filled with a 19-digit number and bank index 3,
     * it submits, finishes and toasts. The account screen then shows the card under review with
     * its last four digits, 3445, and no update link until the review fails.
     */
    @Test
    public void cardIsAddedReviewedAndUpdatedThroughTheAccountScreen() throws Exception {
        String mobile = login();
        MyAccountActivity account = open();
        assertEquals(View.VISIBLE, account.findViewById(R.id.rl_add).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.rl_bank).getVisibility());
        account.findViewById(R.id.tv_rule).performClick();
        assertEquals(WithdrawRuleActivity.class.getName(), next(account).getComponent().getClassName());
        account.findViewById(R.id.rl_add).performClick();
        // The intent the account screen started is replayed into a real AddBankCardActivity, so
        // the form receives whatever extras the screen sent.
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class, next(account)).setup().get();
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入持卡人姓名", waitForToast());
        fill(add, "6222020200112233445", 3);
        add.findViewById(R.id.btn_ok).performClick();
        waitFor(add::isFinishing);
        assertEquals("银行卡已提交审核", ShadowToast.getTextOfLatestToast());

        account = open();
        assertEquals("审核中", text(account, R.id.tv_bankstatus));
        assertEquals("中国建设银行", text(account, R.id.tv_bankname));
        // getCreatedFromResId tells which drawable resource the icon was loaded from, here the one
        // for bank index 3.
        assertEquals(R.drawable.jianshe, shadowOf(((ImageView) account.findViewById(R.id.iv_bankicon)).getDrawable())
                .getCreatedFromResId());
        assertEquals("尾号为3445", text(account, R.id.tv_banknumber));
        assertEquals(View.GONE, account.findViewById(R.id.rl_add).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.tv_update).getVisibility());

        // The server refuses the card, and this is what makes the update link appear.
        server.approveCard(mobile, false);
        account = open();
        assertEquals("审核未通过", text(account, R.id.tv_bankstatus));
        account.findViewById(R.id.tv_update).performClick();
        UpdateBankCardActivity update = Robolectric.buildActivity(UpdateBankCardActivity.class, next(account)).setup().get();
        // The update form is filled in with the stored card number and bank, and the holder name
        // is disabled.
        assertEquals("6222020200112233445", text(update, R.id.et_card_no));
        assertEquals(3, ((Spinner) update.findViewById(R.id.sp_bank)).getSelectedItemPosition());
        assertFalse(update.findViewById(R.id.et_account_name).isEnabled());
        ((EditText) update.findViewById(R.id.et_card_no)).setText("6222020200119999");
        ((Spinner) update.findViewById(R.id.sp_bank)).setSelection(8);
        // The new number and bank index 8 show again as under review, with a number ending in
        // 9999.
        update.findViewById(R.id.btn_ok).performClick();
        waitFor(update::isFinishing);
        account = open();
        assertEquals("审核中", text(account, R.id.tv_bankstatus));
        assertEquals("中国银行", text(account, R.id.tv_bankname));
        assertEquals("尾号为9999", text(account, R.id.tv_banknumber));

        // a second card is refused by the server; the form stays open
        add = Robolectric.setupActivity(AddBankCardActivity.class);
        // This teacher already holds a card, so the server refuses a second one. tap returns that
        // toast, and the form is not finished.
        fill(add, "6222020200110000", 0);
        assertEquals("绑定申请失败", tap(add.findViewById(R.id.btn_ok)));
        assertFalse(add.isFinishing());
    }

    /**
     * The checks run in order on one account: no card, card under review, zero balance. After a
     * credit of 5000.5 come an empty amount, an amount below 50 and one above the balance.
     * Confirmed amounts then meet the server's refusals: under 2000, over what is left after a
     * freeze, and a second withdrawal in a day.
     */
    @Test
    public void withdrawChecksRunInOrderAndTheServerRefusalsShow() throws Exception {
        String mobile = login();
        MyAccountActivity account = open();
        assertEquals("请绑定银行卡", withdraw(account, "100"));
        AddBankCardActivity add = Robolectric.setupActivity(AddBankCardActivity.class);
        fill(add, "6222020200112233445", 0);
        add.findViewById(R.id.btn_ok).performClick();
        waitFor(add::isFinishing);
        assertEquals("绑定银行卡未完成", withdraw(open(), "100"));
        server.approveCard(mobile, true);
        account = open();
        assertEquals("已绑定", text(account, R.id.tv_bankstatus));
        assertEquals("可用余额为0", withdraw(account, "100"));

        server.credit(mobile, 5000.5);
        // The credit is made on the server only, so the teacher logs in again before the balance
        // shows as ￥5000.50.
        logIn(mobile);
        account = open();
        assertEquals("￥5000.50", text(account, R.id.tv_availableamount));
        // A single space counts as no amount.
        assertEquals("请输入提现金额", withdraw(account, " "));
        assertEquals("单次提现最低额度为50元", withdraw(account, "49.9"));
        assertEquals("提现金额不能大于5000.5元", withdraw(account, "5000.6"));

        // 3000 passes every check, so no toast comes and the confirm dialog opens. Its negative
        // button closes the dialog without sending a request.
        assertEquals(null, withdraw(account, "3000"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_negative).performClick();
        assertFalse(confirm.isShowing());

        assertEquals("提现金额少于2000", confirmWithdraw(account, "100"));
        assertEquals("提现申请成功", confirmWithdraw(account, "3000"));
        // 3000 of the balance is now frozen, leaving 2000.5. So 2500 is refused for the balance,
        // and 2000 fits the balance but is refused as a second withdrawal that day.
        assertEquals(3000, server.user(mobile).getDoubleValue("freezenMoney"), 0);
        assertEquals("余额不足", confirmWithdraw(account, "2500"));
        assertEquals("今天提现次数多于一次", confirmWithdraw(account, "2000"));

        logIn(mobile);
        account = open();
        // After the new login the total stays 5000.50 while 3000.00 is frozen, which leaves
        // 2000.50 available, and the freeze row shows.
        assertEquals("￥5000.50", text(account, R.id.tv_currentamount));
        assertEquals("￥2000.50", text(account, R.id.tv_availableamount));
        assertEquals("￥3000.00", text(account, R.id.tv_freezeamount));
        assertEquals(View.VISIBLE, account.findViewById(R.id.ll_freeze).getVisibility());
    }

    /** The account screen, reached by tapping the balance in the 我的 tab, once the card's answer is shown. */
    private static MyAccountActivity open() throws Exception {
        HomeFragmentActivity home = Robolectric.setupActivity(HomeFragmentActivity.class);
        home.rb_my.performClick();
        // The 我的 tab's view is made after the tab switch, so the test polls until tv_balance
        // exists.
        waitFor(() -> home.findViewById(R.id.tv_balance) != null);
        Intent intent = opens(home.findViewById(R.id.tv_balance), MyAccountActivity.class);
        // The intent from the balance tap is replayed into a real screen. The wait on
        // tv_availableamount lets the screen's own request answer before callers read it.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, intent).setup().get();
        waitFor(() -> text(account, R.id.tv_availableamount).length() > 0);
        return account;
    }

    /** Taps withdraw with the amount; returns the toast of a refused check, or null. */
    private static String withdraw(MyAccountActivity account, String amount) {
        // The reset keeps a toast left from an earlier call from being returned.
        ShadowToast.reset();
        ((EditText) account.findViewById(R.id.et_withdraw)).setText(amount);
        account.findViewById(R.id.btn_withdraw).performClick();
        // Idling runs the posted work, so a toast raised by the click is in place before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Withdraws the amount through the confirm dialog; returns the toast that answers it. */
    private static String confirmWithdraw(MyAccountActivity account, String amount) throws Exception {
        assertEquals(null, withdraw(account, amount));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The positive button sends the request and the dialog must close; the answer arrives
        // later as a toast.
        confirm.findViewById(R.id.btn_postive).performClick();
        assertFalse(confirm.isShowing());
        return waitForToast();
    }

    private static void fill(Activity form, String cardNo, int bank) {
        // values and ids are parallel arrays in the same order, and bank is a spinner index.
        String[] values = {"张三", "110101199001011234", cardNo, "北京", "北京", "13800000000"};
        int[] ids = {R.id.et_account_name, R.id.et_id_no, R.id.et_card_no, R.id.et_province, R.id.et_city, R.id.et_mobile};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        ((Spinner) form.findViewById(R.id.sp_bank)).setSelection(bank);
    }

    /** Logs the known teacher in again, so the saved user holds the server's balances. */
    private static void logIn(String mobile) throws Exception {
        // The saved user is cleared first, so the wait below ends only once the new login is
        // saved.
        User.shareInstance().logout();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone1)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password1)).setText("123456");
        login.findViewById(R.id.btn_ok1).performClick();
        waitFor(() -> User.shareInstance().hasLogin());
    }

    /**
     * The intent is taken from the activity's started-intent queue and removed from it.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
