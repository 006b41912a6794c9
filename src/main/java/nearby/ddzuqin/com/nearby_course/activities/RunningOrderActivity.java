/*
 * Shows the details of an order the user is currently trying to grab and lets them withdraw from
 * it. The Order arrives as the serializable extra "order". onLoadView fills the text views from it
 * and wires the right navigation button to sendUnReceiveOrder. On a success response the screen
 * shows a toast, returns result code 2 to its caller and closes.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.Order;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

@VLayoutTag(R.layout.activity_runningorder)
public class RunningOrderActivity extends BaseActivity implements RequestManager.ResponseHandler {


    @VViewTag(R.id.tv_teachMode)
    private TextView teachMode;

    @VViewTag(R.id.tv_teachType)
    private TextView teachType;

    @VViewTag(R.id.tv_teachScope)
    private TextView teachScope;

    @VViewTag(R.id.tv_classAddress)
    private TextView classAddress;

    @VViewTag(R.id.tv_classtime)
    private TextView classTime;

    @VViewTag(R.id.tv_classHour)
    private TextView classHour;

    @VViewTag(R.id.tv_time)
    private TextView time;

    @VViewTag(R.id.tv_code)
    private TextView code;

    private Order order;

    @Override
    public void onLoadView() {
        setmTitleView("抢单中");

        setNavRightBtnText("取消抢单");
        navRightBtn.setVisibility(View.VISIBLE);

        // Every line below dereferences order, so a launch without the "order" extra fails with a
        // NullPointerException here.
        order = (Order)getIntent().getSerializableExtra("order");

        // Mode 1 is shown as interest training; any other value is shown as exam training.
        if(order.getTeachMode() == 1){

            teachMode.setText("兴趣培养");

        }else{

            teachMode.setText("考级培训");
        }

        // Type 1 is shown as the student travelling to the lesson; any other value as the teacher
        // travelling.
        if(order.getTeachType() == 1){

            teachType.setText("学生上门");

        }else{

            teachType.setText("教师上门");

        }


        teachScope.setText(order.getTeachScope());
        classAddress.setText(order.getClassAddress());
        classTime.setText(order.getClassTime());
        // Class hours are shown as the number followed by 课时; for example, 4 becomes "4课时".
        classHour.setText(order.getClassHour()+"课时");
        time.setText(order.getCreateTime());
        code.setText(order.getCode());

        navRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestFactory.sendUnReceiveOrder(RunningOrderActivity.this, order.getOrderId(), RunningOrderActivity.this);
            }
        });

    }


    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> stringResponseInfo) {

        // The tag is not checked because the cancel request is the only one this screen sends.
        ToastUtil.showMessage(this, "取消成功");
        // The caller receives result code 2 in onActivityResult.
        setResult(2);
        finish();
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
}
