/*
 * Pages through orders requested with status 3 via RequestFactory.getOrders and shows them in an
 * XListView through SuccessedOrderAdapter, with pull-to-refresh and pull-to-load-more. onRefresh
 * and onLoadMore record which gesture ran in isLoadmore and move pageNum, then send the request.
 * onSuccess and onFailure use that flag to either clear-and-fill or append to orderList and to
 * stop the matching spinner. init does the list wiring and the first request, and orderList is
 * changed in place, never reassigned.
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
import nearby.ddzuqin.com.nearby_course.adapter.SuccessedOrderAdapter;
import nearby.ddzuqin.com.nearby_course.app.views.XListView;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.Order;

public class SuccessedOrderFragment extends BaseFragment implements
		RequestManager.ResponseHandler,XListView.IXListViewListener{
	private View view;
	private XListView mXListView;
	private SuccessedOrderAdapter mSuccessedOrderAdapter;
	private ArrayList<Order> orderList = new ArrayList<Order>();
	/**
	 * 1-based page of the latest request. It is raised in onLoadMore and lowered again after a
	 * failed or empty load-more, so the next pull asks for that page once more.
	 */
	private int pageNum=1;
	private int status=3;
	private boolean isLoadmore=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflateView(R.layout.fragment_noorder);
		ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
		init();
		return view;
	}

	private void init() {
		mXListView= (XListView) view.findViewById(R.id.xlistview);
		mSuccessedOrderAdapter = new SuccessedOrderAdapter(getContext());
		mSuccessedOrderAdapter.setList(orderList);
		mXListView.setAdapter(mSuccessedOrderAdapter);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		// A view made again (e.g. from the back stack) reloads page 1 in place of the kept list.
		isLoadmore=false;
		pageNum=1;
		getOrders(pageNum);
	}
	
	private void getOrders(int pageNum){
		 RequestFactory.getOrders(getContext(), pageNum, status, this);
	}

	@Override
	public void onStart(RequestConstant.RequestIdentify id, Code code) {
	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify requestIdentify,
			ResponseInfo<Object> objectResponseInfo) {
		String result=(String) objectResponseInfo.result;
		// Shadows the field, so orderList means this reply's parsed page and this.orderList the
		// accumulated rows.
		ArrayList<Order> orderList = null;
		if (!TextUtils.isEmpty(result)) {
			orderList =(ArrayList<Order>) JSON.parseArray(result, Order.class);
			if (orderList != null) {

				if (isLoadmore) {
					if (orderList.size() > 0) {
						this.orderList.addAll(orderList);
					} else {
						pageNum--;
					}
					mXListView.stopLoadMore();
				} else {
					// A refresh always clears first, so an empty array from the server empties the
					// screen.
					this.orderList.clear();
					this.orderList.addAll(orderList);
					mXListView.stopRefresh();
				}
				mSuccessedOrderAdapter.notifyDataSetChanged();
			} else {
				if (isLoadmore) {
					pageNum--;
					mXListView.stopLoadMore();
				} else {
					mXListView.stopRefresh();
				}
			}
		} else {
			if (isLoadmore) {
				pageNum--;
				mXListView.stopLoadMore();
			} else {
				mXListView.stopRefresh();
			}
		}
		// For example, after a refresh with 10 rows load-more is on; if a later page comes back
		// [], orderList.size() is 0 and load-more is turned off.
		if (this.orderList.size() > 0 && orderList!= null
				&& orderList.size() > 0) {
			mXListView.setPullLoadEnable(true);
		} else {
			mXListView.setPullLoadEnable(false);
		}
	}

	

	@Override
	public void onFailure(RequestConstant.RequestIdentify id, Throwable error) {
		if (isLoadmore) {
			// A failed load-more undoes the increment from onLoadMore; for example, if page 3
			// fails, pageNum goes back to 2.
			pageNum--;
			mXListView.stopLoadMore();
		} else {
			mXListView.stopRefresh();
		}
	}

	@Override
	public void onFinish(RequestConstant.RequestIdentify id) {
	}

	@Override
	public void onRefresh() {
		isLoadmore=false;
		pageNum=1;
		getOrders(pageNum);
		// The shown time is when the refresh was requested, formatted as hours, minutes and
		// seconds.
		mXListView.setRefreshTime(new SimpleDateFormat("HH:mm:ss").format(new Date()));
	}

	@Override
	public void onLoadMore() {
		isLoadmore=true;
		pageNum++;
		getOrders(pageNum);
	}

}
