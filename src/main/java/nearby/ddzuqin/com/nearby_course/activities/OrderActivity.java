/*
 * A fragment with four radio-button tabs that filter orders. Checking a button records the
 * matching state in the static current_state and replaces the child fragment in tabcontent with a
 * new instance for that tab. init runs after the host activity is created and calls
 * setCurrentState, whose setChecked call goes through the same listener to load the content.
 * Because current_state is static, the last chosen tab is reused when this fragment is built again
 * in the same process. onActivityResult can switch to the running tab or refresh it.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.content.Intent;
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
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.FailedOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.NoOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.RunningOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.SuccessedOrderFragment;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;

/**
 * @Description: 我的订单
 */
public class OrderActivity extends BaseFragment implements View.OnClickListener,
        RequestManager.ResponseHandler
{

    @ViewInject(value = R.id.rb_no_order)
    private RadioButton noOrder;
    @ViewInject(value = R.id.rb_running_order)
    private RadioButton runningOrder;
    @ViewInject(value = R.id.rb_successed_order)
    private RadioButton successedOrder;
    @ViewInject(value = R.id.rb_failed_order)
    private RadioButton failedOrder;
    @ViewInject(value = R.id.tab)
    private RadioGroup tab;
    /**
     * The values 1 to 4 are the ones setCurrentState switches on, so each constant must keep
     * matching its case there.
     */
    public static int NO_ORDER_STATE = 1;
    public static int RUNNING_ORDER_STATE = 2;
    public static int SUCCESSED_ORDER_STATE = 3;
    public static int FAILED_ORDER_STATE = 4;

    /**
     * Static, so it is shared by every instance and outlives any single fragment.
     */
    public static int current_state = NO_ORDER_STATE;

    private View  rootView;

    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.activity_order, null);
        // A view returned from onCreateView must not already have a parent, so it is detached if
        // it has one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        // Fills the @ViewInject fields from rootView; this must happen before init touches tab and
        // the radio buttons.
        ViewUtils.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
       tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
       {
           @Override
           public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
           {
              // A fresh fragment is built on every tab change, so each switch rebuilds the tab's
              // content instead of reusing a previous instance.
              BaseFragment fragment = null;
               switch (checkedId)
               {
                   case R.id.rb_no_order:
                       current_state = NO_ORDER_STATE;
                       fragment = new NoOrderFragment();
                       break;
                   case R.id.rb_running_order:
                       current_state = RUNNING_ORDER_STATE;
                       fragment = new RunningOrderFragment();
                       break;
                   case R.id.rb_successed_order:
                       current_state = SUCCESSED_ORDER_STATE;
                       fragment = new  SuccessedOrderFragment();
                       break;
                   case R.id.rb_failed_order:
                       current_state = FAILED_ORDER_STATE;
                       fragment = new FailedOrderFragment();
                       break;
               }
               replaceFragment(fragment);
           }
       });

        // Selecting the stored tab here is what loads the first child fragment, through the
        // listener set just above.
        setCurrentState(current_state);

    }

    /**
     * Stores the state first and then checks the matching button; when the check state changes,
     * the group listener loads the fragment. A value outside 1 to 4 is stored but checks nothing.
     */
    public void setCurrentState(int state){
        current_state = state;
        switch (current_state)
        {
            case 1:
                noOrder.setChecked(true);
                 break;
            case 2:
                runningOrder.setChecked(true);
                 break;
            case 3:
                successedOrder.setChecked(true);
                 break;
            case 4:
                failedOrder.setChecked(true);
                 break;
        }
    }
    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code)
    {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result)
    {

    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error)
    {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify)
    {

    }

    public void replaceFragment(Fragment fragment)
    {

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        
        transaction.replace(R.id.tabcontent, fragment);
        // Allowing state loss lets the swap run even after the host has saved its state, for
        // example from onActivityResult. The cost is that the change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 moves the user to the running tab. Code 2 with result 2 refreshes the
        // content that is already shown.
        if(requestCode == 1)
            setCurrentState(RUNNING_ORDER_STATE);
        else if(requestCode == 2 && resultCode == 2){
            // The cast relies on the running tab's fragment being the one in tabcontent when this
            // result arrives.
            RunningOrderFragment fragment = (RunningOrderFragment) getChildFragmentManager().findFragmentById(R.id.tabcontent);
            fragment.onRefresh();
        }
    }
}
