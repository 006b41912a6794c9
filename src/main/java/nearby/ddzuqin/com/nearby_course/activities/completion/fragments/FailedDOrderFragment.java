/*
 * Lists the student side's orders requested with status 4 in a paged XListView with
 * pull-to-refresh and load-more. init and onRefresh request page 1 and onLoadMore raises pageNum
 * before asking for the next page. The isLoadmore flag tells onSuccess whether to replace or
 * append orderList, the list the adapter was given, and each load-more that returns nothing or
 * fails puts pageNum back. Load-more is turned on only after a response that brought rows.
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
import nearby.ddzuqin.com.nearby_course.adapter.NoDOrderAdapter;
import nearby.ddzuqin.com.nearby_course.app.views.XListView;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.Order;

/**
 * 抢单失败-学生
 */
public class FailedDOrderFragment extends BaseFragment implements RequestManager.ResponseHandler,XListView.IXListViewListener{
	private View view;
	private XListView mXListView;
	private NoDOrderAdapter mNoDOrderAdapter;
	private ArrayList<Order> orderList = new ArrayList<Order>();
	private int pageNum= 1;
	/**
	 * Order status sent with every request; the field comment marks it as failed.
	 */
	private int status=4;//失败
	private boolean isLoadmore = false;

	public FailedDOrderFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflateView(R.layout.fragment_noorder);
		// A view from inflateView has a null root, so this is normally null; the check keeps it
		// safe to return as this fragment's view.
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
		mNoDOrderAdapter = new NoDOrderAdapter(getContext());
		mNoDOrderAdapter.setList(orderList);
		mXListView.setAdapter(mNoDOrderAdapter);
		mXListView.setPullRefreshEnable(true);//下拉刷新
		mXListView.setPullLoadEnable(false);//上拉加载
		mXListView.setXListViewListener(this);
		// A view made again (e.g. from the back stack) reloads page 1 in place of the kept list.
		isLoadmore = false;
		pageNum = 1;
		getDOrders(pageNum);
	}
	/**
	 * 获取学生端的订单
	 * @param pageNum 页码
	 */
	private void getDOrders(int pageNum) {
		RequestFactory.getDOrders(getContext(), pageNum,status, this);
	}
	@Override
	public void onStart(RequestConstant.RequestIdentify requestIdentify, RequestManager.ResponseHandler.Code code) {
		
	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify requestIdentify,ResponseInfo<Object> responseInfo) {
		ArrayList<Order> tmps=null;
		// result is cast to String, so any other result type throws a ClassCastException.
		if(!TextUtils.isEmpty((String)responseInfo.result)){
			tmps = ((ArrayList<Order>) JSON.parseArray(
					(String) responseInfo.result,Order.class));
			if (null != tmps) {
				if (isLoadmore) {
					if (tmps.size() > 0) {
						orderList.addAll(tmps);
					} else {
						// Example: asking for page 3 and getting an empty array returns pageNum to
						// 2, so the next load-more asks for page 3 again.
						pageNum--;
					}
					mXListView.stopLoadMore();
				} else {
					// A refresh replaces the whole list with page 1, even when page 1 is empty.
					orderList.clear();
					orderList.addAll(tmps);
					mXListView.stopRefresh();
				}
				mNoDOrderAdapter.notifyDataSetChanged();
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
		
		// Load-more stays on only if this response itself had rows; an empty refresh or an empty
		// page turns it off.
		if(orderList.size()>0&&null!=tmps&&tmps.size()>0){
			mXListView.setPullLoadEnable(true);
		}else{
			mXListView.setPullLoadEnable(false);
		}
		
	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify requestIdentify, Throwable error) {
		if (isLoadmore) {
			// Same rollback as for an empty page, so a failed page is requested again next time.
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
		getDOrders(pageNum);
		// The shown time is when the request was sent, not when it answered.
		mXListView.setRefreshTime(new SimpleDateFormat("HH:mm:ss").format(new Date()));
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		isLoadmore = true;
		// Raised before the request; the response callbacks undo it when nothing comes back.
		pageNum++;
		getDOrders(pageNum);
	}
}
