/*
 * Lists orders with status 1 fetched through RequestFactory.getOrders, with pull-to-refresh for
 * page 1 and pull-to-load for the pages after it. onRefresh and onLoadMore set pageNum and
 * isLoadmore before each request. onSuccess and onFailure then use those two fields to replace or
 * extend orderList, stop the matching spinner and decide whether load-more stays on.
 */
package nearby.ddzuqin.com.nearby_course.activities.completion.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.adapter.NoOrderAdapter;
import nearby.ddzuqin.com.nearby_course.app.views.XListView;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.Order;

public class NoOrderFragment extends BaseFragment implements RequestManager.ResponseHandler, XListView.IXListViewListener {
    private View view;
    private XListView mXListView;
    private NoOrderAdapter mNoOrderAdapter;
    /**
     * This list is shared with NoOrderAdapter through setList. It is changed in place, never
     * reassigned.
     */
    private ArrayList<Order> orderList = new ArrayList<>();
    /**
     * This is the highest page requested. It drops back by one when a load-more page brings no
     * orders or the request fails.
     */
    private int pageNum =1;
    //订单状态筛选，随请求发送
    private int status = 1;

    /**
     * The callbacks use this flag to choose between appending and replacing, and between
     * stopLoadMore and stopRefresh.
     */
    private boolean isLoadmore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflateView(R.layout.fragment_noorder);
        // If the view already has a parent it is removed from it, because a view with a parent
        // can't be attached again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        init();
        return view;
    }

    private void init() {
        mXListView = (XListView) view.findViewById(R.id.xlistview);

        mNoOrderAdapter = new NoOrderAdapter(getContext());
        // The adapter also keeps a reference to this fragment.
        mNoOrderAdapter.setfragment(this);
        mNoOrderAdapter.setList(orderList);
        mXListView.setAdapter(mNoOrderAdapter);

        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        // A view made again (e.g. from the back stack) reloads page 1 in place of the kept list.
        isLoadmore = false;
        pageNum=1;
        getOrders(pageNum);
    }


    /**
     * The argument shadows the field, so the number sent is whatever the caller passes.
     */
    private void getOrders(int pageNum){
        RequestFactory.getOrders(getContext(), pageNum, status, this);
    }


    @Override
    public void onRefresh() {
        // The flag is cleared before the request so the reply is treated as a full replacement.
        isLoadmore = false;
        pageNum=1;
        getOrders(pageNum);
        mXListView.setRefreshTime(new SimpleDateFormat("HH:mm:ss").format(new Date()));
    }

    @Override
    public void onLoadMore() {
        isLoadmore = true;
        // For example, after page 1 this asks for page 2.
        pageNum++;
        getOrders(pageNum);

    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }


    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> responseInfo) {
        ArrayList<Order> orderlist = null;
        // A null or empty body is treated as no data: the page step is undone and the spinner
        // stops.
        if(!TextUtils.isEmpty((String) responseInfo.result)) {
            orderlist = (ArrayList<Order>) JSON.parseArray((String) responseInfo.result, Order.class);
            if(orderlist != null){
                if(isLoadmore){
                    if(orderlist.size() > 0) orderList.addAll(orderlist);
                    else pageNum--;
                    mXListView.stopLoadMore();
                } else {
                    // A refresh clears the list before adding the new page so that rows are not
                    // repeated.
                    orderList.clear();
                    orderList.addAll(orderlist);
                    mXListView.stopRefresh();
                }
                mNoOrderAdapter.notifyDataSetChanged();
            }else{
                if(isLoadmore){
                    pageNum--;
                    mXListView.stopLoadMore();
                }else {
                    mXListView.stopRefresh();
                }
            }

        } else {
            if(isLoadmore){
                pageNum--;
                mXListView.stopLoadMore();
            }else {
                mXListView.stopRefresh();
            }
        }
        // Load-more is turned on again only when the list is not empty and this reply had orders.
        // A null parse or an empty body turns it off.
        if(orderList.size() > 0 && orderlist != null && orderlist.size() > 0) mXListView.setPullLoadEnable(true);
        else mXListView.setPullLoadEnable(false);
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable throwable) {
        // On a failure the page step is undone and the spinner stops, and nothing else changes.
        if(isLoadmore){
            pageNum--;
            mXListView.stopLoadMore();
        }else {
            mXListView.stopRefresh();
        }
    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
}
