/*
 * Shows a paged, pull-to-refresh list of messages of one type, chosen by the "msgType" extra: 1
 * for notices and 2 for system messages; any other value leaves the title unset. onRefresh reloads
 * page 1 and replaces messageAll. onLoadMore asks for the next page and appends it. isLoadmore
 * tells onSuccess and onFailure which mode a reply belongs to. pageNum is advanced before each
 * load-more request and rolled back when that page comes back empty or fails.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.adapter.SystemAdapter;
import nearby.ddzuqin.com.nearby_course.app.views.XListView;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.Message;

@VLayoutTag(R.layout.home_sysmsgcenter)
public class MsgSysInfoItemActivity extends BaseActivity implements RequestManager.ResponseHandler, XListView.IXListViewListener {
    @VViewTag(R.id.xlistview)
    private XListView mXListView;
    private SystemAdapter systemAdapter;
    ArrayList<Message> messageAll = new ArrayList<>();
    /**
     * The last page asked for, counted from 1.
     */
    private int pageNum = 1;
    private int msgType;
    private boolean isLoadmore = false;

    @Override
    public void onLoadView() {
         // Defaults to 0 when the extra is missing; that value is still sent in the request.
         msgType = getIntent().getIntExtra("msgType",0);
        if(msgType == 1){
            setmTitleView("通知");
        }else if(msgType == 2){
            setmTitleView("系统消息");
        }
        messageAll = new ArrayList<>();
        systemAdapter = new SystemAdapter(this);
        systemAdapter.setList(messageAll);
        mXListView.setAdapter(systemAdapter);
        mXListView.setPullRefreshEnable(true);
        mXListView.setXListViewListener(this);
        getMessages(pageNum);
    }

    private void getMessages(int pageNum) {
        RequestFactory.getMessages(this, pageNum, msgType,this);
    }

    @Override
    public void onRefresh() {
        isLoadmore = false;
        // A refresh always starts again from page 1, whatever was loaded before.
        pageNum = 1;
        getMessages(pageNum);
    }

    @Override
    public void onLoadMore() {
        isLoadmore = true;
        // Advanced before the request: at page 2 this asks for 3, and an empty or failed reply
        // puts it back to 2, so the next load-more asks for 3 again.
        pageNum++;
        getMessages(pageNum);
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> responseInfo) {
        String result = (String) responseInfo.result;
        ArrayList<Message> messages = (ArrayList<Message>) JSON.parseArray(result, Message.class);
        // A reply that does not parse into a list goes through onFailure, which rolls back the
        // page and stops the spinner.
        if (messages != null) {
            if (isLoadmore) {
                if (messages.size() > 0) {
                    messageAll.addAll(messages);
                } else {
                    pageNum--;
                }
                mXListView.stopLoadMore();
            } else {
                // A refresh replaces the whole list instead of appending to it.
                messageAll.clear();
                messageAll.addAll(messages);
                mXListView.stopRefresh();
            }
            systemAdapter.notifyDataSetChanged();
        } else {
            onFailure(identify, null);
        }
        // Load-more stays on only while the last reply brought at least one message; an empty page
        // turns it off until a later reply has data.
        if (messageAll.size() > 0 && messages != null && messages.size() > 0) {
            mXListView.setPullLoadEnable(true);

        } else {
            mXListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {
        // Undoes the early increment from onLoadMore, so a failed page is asked for again next
        // time.
        if (isLoadmore) {
            pageNum--;
            mXListView.stopLoadMore();
        } else {
            mXListView.stopRefresh();
        }
    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
}
