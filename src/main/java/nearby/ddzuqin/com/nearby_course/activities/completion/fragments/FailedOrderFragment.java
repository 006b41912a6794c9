/*
 * Lists the teacher side's orders requested with status 4 in a paged XListView offering
 * pull-to-refresh and load-more. Page 1 is requested from init and again by onRefresh, while
 * onLoadMore advances pageNum first and then asks for that page. onSuccess uses isLoadmore to
 * decide between replacing and appending to orderList, the list handed to the adapter, and pageNum
 * is stepped back when a further page is empty or fails. Pulling up to load more is allowed only
 * after a response that returned rows.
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
import nearby.ddzuqin.com.nearby_course.adapter.FailedOrderAdapter;
import nearby.ddzuqin.com.nearby_course.app.views.XListView;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.Order;

/**
 * 抢单失败-教师
 */
public class FailedOrderFragment extends BaseFragment implements RequestManager.ResponseHandler,XListView.IXListViewListener{
	private View view;
	private XListView mXListView;
	private FailedOrderAdapter mFailedOrderAdapter;
	private ArrayList<Order> orderList = new ArrayList<Order>();
	private int pageNum= 1;
	/**
	 * Status value passed to the server on each request; the field comment marks it as failed.
	 */
	private int status=4;//失败
	private boolean isLoadmore = false;
	
	public FailedOrderFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflateView(R.layout.fragment_noorder);
		// inflateView uses a null root, so a parent is not normally present; detaching keeps the
		// view valid to return.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		init();
		return view;
	}
	
	/**
	 * 初始化xlistview，并请求数据
	 */
	private void init() {
		mXListView = (XListView)view.findViewById(R.id.xlistview);
		mFailedOrderAdapter = new FailedOrderAdapter(getContext());
		mFailedOrderAdapter.setList(orderList);
		mXListView.setAdapter(mFailedOrderAdapter);
		mXListView.setPullRefreshEnable(true);//下拉刷新
		mXListView.setPullLoadEnable(false);//上拉加载
		mXListView.setXListViewListener(this);
		// A view made again (e.g. from the back stack) reloads page 1 in place of the kept list.
		isLoadmore = false;
		pageNum = 1;
		getOrders(pageNum);
	}
	/**
	 * 获取老师的订单
	 * @param pageNum 页码
	 */
	private void getOrders(int pageNum) {
		RequestFactory.getOrders(getContext(), pageNum,status, this);
	}
	@Override
	public void onStart(RequestConstant.RequestIdentify requestIdentify, RequestManager.ResponseHandler.Code code) {
		
	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify requestIdentify,ResponseInfo<Object> responseInfo) {
		ArrayList<Order> tmps=null;
		// The result is cast to String; any other type throws a ClassCastException.
		if(!TextUtils.isEmpty((String)responseInfo.result)){
			tmps = ((ArrayList<Order>) JSON.parseArray(
					(String) responseInfo.result,Order.class));
			if (null != tmps) {
				if (isLoadmore) {
					if (tmps.size() > 0) {
						orderList.addAll(tmps);
					} else {
						// Example: with pageNum 2, an empty reply sets it back to 1, so the next
						// pull again asks for page 2.
						pageNum--;
					}
					mXListView.stopLoadMore();
				} else {
					// Refresh results replace the list, so rows from earlier pages are dropped.
					orderList.clear();
					orderList.addAll(tmps);
					mXListView.stopRefresh();
				}
				mFailedOrderAdapter.notifyDataSetChanged();
			} else {
				if (isLoadmore) {
					pageNum--;
					mXListView.stopLoadMore();
				} else {
					mXListView.stopRefresh();
				}
			}
		}else{
			if (isLoadmore) {
				pageNum--;
				mXListView.stopLoadMore();
			} else {
				mXListView.stopRefresh();
			}
		}
		
		// Load-more is enabled only when this reply itself carried rows; an empty page or empty
		// refresh disables it.
		if(orderList.size()>0&&null!=tmps&&tmps.size()>0){
			mXListView.setPullLoadEnable(true);
		}else{
			mXListView.setPullLoadEnable(false);
		}
		
	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify requestIdentify, Throwable error) {
		if (isLoadmore) {
			// A failed further page is rolled back like an empty one and retried on the next pull.
			pageNum--;
			mXListView.stopLoadMore();
		} else {
			mXListView.stopRefresh();
		}
	}

	@Override
	public void onFinish(RequestConstant.RequestIdentify requestIdentify) {
		
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		isLoadmore = false;
		pageNum = 1;
		getOrders(pageNum);
		// The time shown is stamped when the request is sent.
		mXListView.setRefreshTime(new SimpleDateFormat("HH:mm:ss").format(new Date()));
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		isLoadmore = true;
		// Advanced before the request and undone by the callbacks if the page is empty or fails.
		pageNum++;
		getOrders(pageNum);
	}
}
