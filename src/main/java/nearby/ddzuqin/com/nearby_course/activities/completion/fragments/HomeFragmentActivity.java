/*
 * Main tab host whose RadioGroup replaces the content of R.id.tabcontent with a freshly built
 * fragment for the checked button. onCreate reads the intent's "type" and "msgKind" extras: no
 * type opens the home tab, "new" opens home, shows the badge and a dialog, and "old" sets the
 * static OrderActivity.current_state from the message kind and checks the order or grab tab. The
 * dialog path sets the same state and picks the tab when OK is pressed. The activity adds itself
 * to the Gl activity list on start and removes itself on destroy.
 */
package nearby.ddzuqin.com.nearby_course.activities.completion.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import nearby.ddzuqin.com.nearby_course.Gl;
import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.DOrderActivity;
import nearby.ddzuqin.com.nearby_course.activities.MainActivity;
import nearby.ddzuqin.com.nearby_course.activities.OrderActivity;
import nearby.ddzuqin.com.nearby_course.activities.PersonCenterActivity;

public class HomeFragmentActivity extends FragmentActivity {
	private RadioGroup radiogruup;
	public RadioButton rb_home,rb_order,rb_jorder,rb_my;
	public ImageView iv_new;
	private MainActivity mainActivity;//首页
	public OrderActivity orderActivity;//抢单
	private DOrderActivity dOrderActivity;//订单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_fragment);
		radiogruup = (RadioGroup) findViewById(R.id.tab);
		rb_home = (RadioButton) findViewById(R.id.rb_home);
		rb_jorder = (RadioButton)findViewById(R.id.rb_jorder);
		rb_order = (RadioButton) findViewById(R.id.rb_order);
		rb_my = (RadioButton) findViewById(R.id.rb_my);
		iv_new = (ImageView) findViewById(R.id.iv_new);
		// The listener must be set before any setChecked call below, or the first fragment would
		// never be placed.
		init();
		//根据MsgKind进行相应的操作
		if(getIntent().getStringExtra("type")==null){
		
				// Checking the button fires the listener, which puts a new MainActivity fragment
				// in place.
				rb_home.setChecked(true);
	
		}else if(getIntent().getStringExtra("type").equals("new")){

				rb_home.setChecked(true);
			iv_new.setVisibility(View.VISIBLE);
			showDlg(getIntent().getStringExtra("msgKind"));//如果是Push消息，则显示Dilog
		}else if(getIntent().getStringExtra("type").equals("old")){
			System.out.print("typeold");
			iv_new.setVisibility(View.VISIBLE);
			// If rb_jorder is already checked, nothing more happens and the badge stays visible.
			if(rb_jorder.isChecked()){
				System.out.print("oldcheck");
			}else {
				//根据Push消息内容，设置订单类型
				switch (getIntent().getStringExtra("msgKind")) {
				case "pushDispatchOrder"://老师收到新订单
					OrderActivity.current_state=OrderActivity.NO_ORDER_STATE;
					break;
				case "orderSuccess"://老师抢单成功
					OrderActivity.current_state=OrderActivity.SUCCESSED_ORDER_STATE;
					break;
				case "orderFailure"://老师抢单失败
					OrderActivity.current_state=OrderActivity.FAILED_ORDER_STATE;
					break;

				default://学生的paySuccess
					break;
				}
				//显示哪个Fragment 订单 Or 新订单
				if("paySuccess".equals(getIntent().getStringExtra("msgKind"))){
					rb_order.setChecked(true);
				}else {
					rb_jorder.setChecked(true);
				}
				iv_new.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void showDlg(final String msgKind) {
		String  dilogMsg = "";
		// A null msgKind throws here; an unknown kind leaves the message empty and changes no
		// state, yet the dialog is still shown.
		switch (msgKind) {
		case "pushDispatchOrder"://老师收到新订单
			dilogMsg="您好！您的附近学有学生发出上课需求";
			//设置为无单状态
			OrderActivity.current_state=OrderActivity.NO_ORDER_STATE;
			break;
		case "orderSuccess"://老师抢单成功
			dilogMsg="恭喜！您已成功抢单！已有家长邀您上课";
			OrderActivity.current_state=OrderActivity.SUCCESSED_ORDER_STATE;
			break;
		case "orderFailure"://老师抢单失败
			dilogMsg="抱歉,您下手慢了";
			OrderActivity.current_state=OrderActivity.FAILED_ORDER_STATE;
			break;
		case "paySuccess"://学生的paySuccess
			dilogMsg="您好,家长已付款";
			break;

		default:
			break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		// Not cancelable, so the OK button is the only way out, and it always selects a tab and
		// hides the badge.
		builder.setMessage(dilogMsg)
		       .setCancelable(false)
		       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   //根据请求订单的状态进行相应的操作
		   			if("paySuccess".equals(msgKind)){
						rb_order.setChecked(true);
					}else {
						rb_jorder.setChecked(true);
					}
					iv_new.setVisibility(View.INVISIBLE);
		                }
		           });
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void init() {
		radiogruup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rb_home) {
							// Each selection builds a new fragment, so state from the previous
							// instance is lost; the fields keep only the latest one.
							mainActivity = new MainActivity();
							replaceFragment(mainActivity);
						} else if (checkedId == R.id.rb_jorder) {
							orderActivity = new OrderActivity();
							replaceFragment(orderActivity);
						} else if (checkedId == R.id.rb_order) {
							dOrderActivity = new DOrderActivity();
							replaceFragment(dOrderActivity);
						} else if (checkedId == R.id.rb_my) {
							
							replaceFragment(new PersonCenterActivity());
						}

					}
				});

	}

	// 点击按钮时候替换Fragment
	public void replaceFragment(Fragment fragment) {
		// v4包中的，获取FragmentManager
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.tabcontent, fragment);
		// commit() throws an IllegalStateException if run after the activity has saved its state.
		transaction.commit();
	}

	@Override
	protected void onStart() {
		// This runs on every start, not only on the first one; the activity is listed once.
		if (!Gl.getInstance().getActivities().contains(this))
			Gl.getInstance().getActivities().add(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onStart so the Gl list drops this activity once it is destroyed.
		Gl.getInstance().getActivities().remove(this);
	}

}
