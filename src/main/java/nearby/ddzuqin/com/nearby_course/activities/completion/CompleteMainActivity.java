/*
 * Hosts a four-button MyRadioGroup and swaps fragments inside R.id.container when the checked
 * button changes. Only index 3 has a fragment, PersonCenterFragment, created on its first
 * selection and afterwards shown again instead of recreated. Every selection first hides that
 * fragment, so indexes 0 to 2 leave the container empty. onLoadView must assign manager before the
 * first setTabSelection call, which uses it.
 */
package nearby.ddzuqin.com.nearby_course.activities.completion;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.PersonCenterFragment;
import nearby.ddzuqin.com.nearby_course.app.views.MyRadioGroup;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;

@VLayoutTag(R.layout.activity_complete_main)
public class CompleteMainActivity extends BaseActivity implements MyRadioGroup.OnCheckedChangeListener{
	
	@VViewTag(R.id.radioGroup)
	private MyRadioGroup radioGroup;
	private FragmentManager manager;
	private PersonCenterFragment personCenterFragment;
	/**
	 * Last index passed to setTabSelection; it is written here but not read in this class.
	 */
	private int tab;
	@Override
	public void onLoadView() {
		radioGroup.setOnCheckedChangeListener(this);
		// Must come before setTabSelection(0), which begins its transaction on this manager.
		manager=getSupportFragmentManager();
		setTabSelection(0);
	}
	/**
	 * 监听进入哪个fragment
	 */
	@Override
	public void onCheckedChanged(MyRadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_button_main:
			setTabSelection(0);
			break;
		case R.id.radio_button_order:
			setTabSelection(1);
			break;
		case R.id.radio_button_indent:
			setTabSelection(2);
			break;
		case R.id.radio_button_personal:
			setTabSelection(3);
			break;
		// Any unknown button id falls back to tab 0.
		default:
			setTabSelection(0);
			break;
		}
	}
	
	/**
	 * 选择tab
	 * @param index
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setTabSelection(int index) {
		tab = index;
		FragmentTransaction transaction = manager.beginTransaction();
		// Hiding first means a tab with no fragment of its own leaves the container blank.
		hideFragments(transaction);
		switch (index) {
		case 3:
			if (personCenterFragment == null) {
				personCenterFragment = PersonCenterFragment.newInstance();
				transaction.add(R.id.container, personCenterFragment);
			} else {
				transaction.show(personCenterFragment);
			}
			break;
		}
		// Unlike commit(), this does not throw when called after state is saved; the change may
		// then be lost on restore.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 隐藏所有fragment
	 * 
	 * @param transaction
	 * 
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (personCenterFragment != null) {
			transaction.hide(personCenterFragment);
		}
	}

}
