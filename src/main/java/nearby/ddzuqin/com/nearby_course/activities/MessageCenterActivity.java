/*
 * Runs the message center, with two rows that each carry a draggable count badge: notices for type
 * "1" on tzNub, and system messages for type "2" on messNub. onLoadView hides both badges, sets
 * this activity as their listener and asks the server for the per-type counts. onSuccess shows a
 * badge with its count for each type whose count is non-empty and not "0". Tapping a row opens
 * MsgSysInfoItemActivity with the matching msgType and hides that row's badge.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.app.views.DraggableFlagView;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.model.MsgCenter;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

@VLayoutTag(R.layout.home_msgcenter)
public class MessageCenterActivity extends BaseActivity implements IVClickDelegate, RequestManager.ResponseHandler, DraggableFlagView.OnDraggableFlagViewListener {
    @VViewTag(R.id.home_cousrse)
    private LinearLayout home_cousrse;

    @VViewTag(R.id.home_center_msg)
    private LinearLayout home_center_msg;

    @VViewTag(R.id.tv_mess_nub)
    private DraggableFlagView messNub;

    @VViewTag(R.id.tv_tz_nub)
    private DraggableFlagView tzNub;

    @VViewTag(R.id.home_items_sMessage)
    private TextView sMessage;

    @Override
    public void onLoadView() {
        setmTitleView(getResources().getString(R.string.title_messagecenter));
        // Both badges stay hidden until the reply reports a count.
        messNub.setVisibility(View.INVISIBLE);
        tzNub.setVisibility(View.INVISIBLE);
        messNub.setOnDraggableFlagViewListener(this);
        tzNub.setOnDraggableFlagViewListener(this);
        Pushteacher();
    }

    private void Pushteacher() {
        RequestFactory.pushMsgCenter(this, this);
    }


    @Override
    public void onClick(View v) {
        if (v == home_cousrse) {
            Intent intent = new Intent(this, MsgSysInfoItemActivity.class);
            // msgType 2 matches the type "2" entries, which drive messNub, the badge this tap
            // hides.
            intent.putExtra("msgType",2);
            startActivity(intent);
            messNub.setVisibility(View.INVISIBLE);
        } else if (v == home_center_msg) {
            Intent intent = new Intent(this, MsgSysInfoItemActivity.class);
            // msgType 1 matches the type "1" entries shown on tzNub.
            intent.putExtra("msgType",1);
            startActivity(intent);
            tzNub.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> responseInfo) {
        // The result is a JSON array of MsgCenter entries; the raw text is also logged.
        String msgCenter = (String) responseInfo.result;
        ArrayList<MsgCenter> msgcenterAll = (ArrayList<MsgCenter>) JSON.parseArray(msgCenter, MsgCenter.class);
        Log.e("result",responseInfo.result.toString());
        for (int i = 0; i < msgcenterAll.size(); i++) {
            MsgCenter msg = msgcenterAll.get(i);
            // Entries whose type is neither "1" nor "2" are ignored. A count of "0" or an empty
            // count leaves the badge as it was, so it stays hidden.
            if (msg.getMsgType().equals("1")) {
                if (!TextUtils.isEmpty(msg.getNewMsgCount()) && !"0".equals(msg.getNewMsgCount())) {
                    tzNub.setVisibility(View.VISIBLE);
                    tzNub.setText(msg.getNewMsgCount());
                }
            } else if (msg.getMsgType().equals("2")) {
                if (!TextUtils.isEmpty(msg.getNewMsgCount()) && !"0".equals(msg.getNewMsgCount())) {
                    messNub.setVisibility(View.VISIBLE);
                    messNub.setText(msg.getNewMsgCount());
                }
            }
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    /**
     * Dragging a badge away only shows a reminder toast; this method sends nothing to the server.
     */
    @Override
    public void onFlagDismiss(DraggableFlagView view) {
        ToastUtil.showMessage(this, "你有未读消息哦");
    }
}
