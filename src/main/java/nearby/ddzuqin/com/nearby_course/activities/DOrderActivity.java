/*
 * A fragment, despite its name, that shows four order-status tabs in a RadioGroup and swaps a
 * child fragment into the tab content area for the chosen tab. Checking a radio button drives
 * everything: the listener records the state and builds a fresh fragment for that tab.
 * setCurrentState checks a button by its state number to trigger that listener. The request
 * callbacks and the click handler are empty.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.BaseFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.FailedDOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.NoDOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.RunningDOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.SuccessedDOrderFragment;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;

public class DOrderActivity extends BaseFragment implements View.OnClickListener ,RequestManager.ResponseHandler{

  /**
   * The switch in setCurrentState tests the literals 1 to 4, so these values must stay in step
   * with it.
   */
  public static int NO_DORDER_STATE = 1; //无订单
  public static int RUNNING_DORDER_STATE = 2; // 进行订单
  public static int SUCCESSED_DORDER_STATE = 3; // 成功订单
  public static int FAILED_DORDER_STATE = 4; // 失败订单
  @ViewInject(R.id.tab)
  private RadioGroup tab;
  @ViewInject(R.id.rb_no_dorder)
  private RadioButton noDOrder;
  @ViewInject(R.id.rb_running_dorder)
  private RadioButton runningDOrder;
  @ViewInject(R.id.rb_successed_dorder)
  private RadioButton successedDOrder;
  @ViewInject(R.id.rb_failed_dorder)
  private RadioButton failedDOrder;

  private int current_state = NO_DORDER_STATE;
  private View rootView;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The layout is inflated without a parent, and ViewUtils.inject then fills the ViewInject
    // fields from this view.
    rootView = inflater.inflate(R.layout.activity_dorder,null);
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if(parent != null){
      parent.removeView(rootView);
    }
    ViewUtils.inject(this, rootView);
    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after the view is created and injected, since init uses the injected tab and radio
    // buttons.
    init();
  }

  private void init(){
    // Each selection builds a new fragment, so a tab's previous fragment and its state are dropped
    // when the user switches away.
    tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        BaseFragment fragment = null;
        switch (checkedId){
          case R.id.rb_no_dorder:
            current_state = NO_DORDER_STATE;
            fragment = new NoDOrderFragment();
            break;
          case R.id.rb_running_dorder:
            current_state = RUNNING_DORDER_STATE;
            fragment = new RunningDOrderFragment();
            break;
          case R.id.rb_successed_dorder:
            current_state = SUCCESSED_DORDER_STATE;
            fragment = new SuccessedDOrderFragment();
            break;
          case R.id.rb_failed_dorder:
            current_state = FAILED_DORDER_STATE;
            fragment = new FailedDOrderFragment();
            break;
          default:
            break;
        }
        replaceFragment(fragment);
      }
    });
    // Called after the listener is registered, so checking the first tab runs the listener and
    // loads its fragment.
    setCurrentState(NO_DORDER_STATE);
  }

  /**
   * Maps a state to its radio button; e.g. 3 checks the successful-orders button, whose listener
   * sets current_state again and shows SuccessedDOrderFragment. Values outside 1 to 4 change
   * current_state but check nothing.
   */
  public void setCurrentState(int state){
    current_state = state;
    switch (current_state){
      case 1:
        noDOrder.setChecked(true);
        break;
      case 2:
        runningDOrder.setChecked(true);
        break;
      case 3:
        successedDOrder.setChecked(true);
        break;
      case 4:
        failedDOrder.setChecked(true);
        break;
      default:
        break;
    }
  }

  /**
   * Uses the child fragment manager because the tab content container is inside this fragment's
   * own view. commitAllowingStateLoss lets the swap happen even after state is saved, but the
   * change can be lost on restore.
   */
  public void replaceFragment(Fragment fragment){
    FragmentManager fragmentManager = this.getChildFragmentManager();
    FragmentTransaction transaction =  fragmentManager.beginTransaction();
    transaction.replace(R.id.tabcontent, fragment);
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {

  }

  @Override
  public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> reponse) {

  }

  @Override
  public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

  }

  @Override
  public void onFinish(RequestConstant.RequestIdentify identify) {

  }

}
