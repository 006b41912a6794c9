/*
 * Displays four course prices read from the User singleton when the view loads. Each one shows a
 * placeholder text if its string is empty or null. Otherwise it is shown as stored, prefixed with
 * ￥ and suffixed with ".00", so a stored "150" appears as ￥150.00. No request is sent, and the
 * click and response handler methods do nothing.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.model.User;

/***
 * 我的课程定价
 */

@VLayoutTag(value = R.layout.activity_mykechengdingjia)
public class Mykechengdingjia extends BaseActivity implements View.OnClickListener, IVClickDelegate, RequestManager.ResponseHandler{
    @VViewTag(value = R.id.xuepujiage)
    private TextView xuepujiage;

    @VViewTag(value = R.id.xueshijiage)
    private TextView xueshijiage;

    @VViewTag(value = R.id.jiaopujiage)
    private TextView jiaopujiage;

    @VViewTag(value = R.id.jiaoshijiage)
    private TextView jiaoshijiage;


    @Override
    public void onLoadView()
    {
        setmTitleView("课程定价");
        // Each of the four blocks follows the same rule for a different getter and TextView, and
        // the values are read once, so a later change on User is not reflected until the view
        // loads again.
        if(TextUtils.isEmpty(User.shareInstance().getsGoPrice())){
            xuepujiage.setText("暂无定价");
        }else{
            xuepujiage.setText("￥"+User.shareInstance().getsGoPrice()+".00");
        }

        if(TextUtils.isEmpty(User.shareInstance().getsGoTryPrice())){
            xueshijiage.setText("暂无定价");
        }else{
            xueshijiage.setText("￥"+User.shareInstance().getsGoTryPrice()+".00");
        }

        if(TextUtils.isEmpty(User.shareInstance().gettGoPrice())){
            jiaopujiage.setText("暂无定价");
        }else{
            jiaopujiage.setText("￥"+User.shareInstance().gettGoPrice()+".00");
        }

        if(TextUtils.isEmpty(User.shareInstance().gettGoTryPrice())){
            jiaoshijiage.setText("暂无定价");
        }else{
            jiaoshijiage.setText("￥"+User.shareInstance().gettGoTryPrice()+".00");
        }
        System.out.print(""+User.shareInstance().getsGoPrice());

    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {

    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
}
