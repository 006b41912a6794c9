/*
 * Lists open orders from mList in item_noorder rows, each with a grab button that sends
 * RequestFactory.sendReceiveOrder for that order. Tapping the button turns it to an in-progress,
 * unclickable state. Failure puts the button back, and success opens RunningOrderActivity with the
 * order through the parent fragment set by setfragment. Since rows are recycled, every bind resets
 * the button's label, background, clickability and listener.
 */
package nearby.ddzuqin.com.nearby_course.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.OrderActivity;
import nearby.ddzuqin.com.nearby_course.activities.RunningOrderActivity;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.Order;

public class NoOrderAdapter extends BaseListAdapter<Order> {
	/**
	 * Filled only by setfragment and used in the success callback to start the next screen, so
	 * setfragment must be called before any grab can finish.
	 */
	private OrderActivity fragment;

	public NoOrderAdapter(Context context) {
		super(context);
	}

	public void setfragment(Fragment fragment) {
		// The given fragment has to be nested inside an OrderActivity; any other parent type fails
		// this cast.
		this.fragment = (OrderActivity) fragment.getParentFragment();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_noorder, null);
		}
		final ViewHolder holder = ViewHolder.getViewHolder(convertView);
		// course课程，order订单
		final Order order = mList.get(position);
		// 最后一项不显示分隔线
		holder.vv.setVisibility(View.VISIBLE);
		if (position == mList.size() - 1) {
			holder.vv.setVisibility(View.GONE);
		}
		// 根据教学模式id, 设置教学模式
		if (order.getTeachMode() == 1) {
			holder.teachMode.setText("兴趣培养");
		} else {
			holder.teachMode.setText("考级培训");
		}
		// 根据上门类型id， 设置上门类型
		if (order.getTeachType() == 1) {
			holder.teachType.setText("学生上门");
		} else {
			holder.teachType.setText("教师上门");
		}
		// 设置课程范围、地址、时间、课时、创建时间、订单号
		holder.teachScope.setText(order.getTeachScope());
		holder.classAddress.setText(order.getClassAddress());
		holder.classTime.setText(order.getClassTime());
		holder.classHour.setText(order.getClassHour() + "课时");
		holder.createTime.setText(order.getCreateTime());
		holder.code.setText(order.getCode());
		// Resetting here matters for recycled rows: a view left unclickable and showing the
		// in-progress label by an earlier order would otherwise carry that state into this one.
		holder.toOrder.setClickable(true);
		holder.toOrder.setText("抢单");
		holder.toOrder.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.btn_selector));
		// 设置按钮监听事件
		holder.toOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.toOrder.setBackgroundColor(mContext.getResources()
						.getColor(R.color.click_green));
				holder.toOrder.setText("抢单中");
				// Disabling before sending means further taps are ignored while the first request
				// is pending.
				holder.toOrder.setClickable(false);
				RequestFactory.sendReceiveOrder(mContext, order.getOrderId(),
						new RequestManager.ResponseHandler() {

							@Override
							public void onStart(RequestConstant.RequestIdentify id, Code code) {
							}

							@Override
							public void onSuccess(RequestConstant.RequestIdentify id,
									ResponseInfo<Object> objectResponseInfo) {
								Intent intent = new Intent(mContext,
										RunningOrderActivity.class);
								// putExtra with an object compiles only for Serializable or
								// Parcelable types, so Order is one of them.
								intent.putExtra("order", order);
								// Request code 1 routes the result to the parent fragment's
								// onActivityResult; on this path the button stays in its
								// in-progress state.
								fragment.startActivityForResult(intent, 1);
							}

							// Failure gives the button back, so the teacher can try again.
							@Override
							public void onFailure(RequestConstant.RequestIdentify id,
									Throwable error) {
								holder.toOrder.setClickable(true);
								holder.toOrder.setText("抢单");
								holder.toOrder.setBackgroundDrawable(mContext.getResources()
										.getDrawable(R.drawable.btn_selector));
							}

							@Override
							public void onFinish(RequestConstant.RequestIdentify id) {
							}
						});

			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views; getViewHolder builds one per row view and stores it in the
	 * view's tag.
	 */
	static class ViewHolder {
		TextView teachScope;
		TextView classAddress;
		TextView classTime;
		TextView teachType;
		TextView teachMode;
		TextView classHour;
		TextView code;
		TextView createTime;
		Button toOrder;
		View vv;

		public ViewHolder(View convertView) {
			teachScope = ((TextView) convertView
					.findViewById(R.id.tv_teachScope));
			classAddress = ((TextView) convertView
					.findViewById(R.id.tv_classAddress));
			classTime = ((TextView) convertView.findViewById(R.id.tv_classtime));
			teachType = ((TextView) convertView.findViewById(R.id.tv_teachType));
			teachMode = ((TextView) convertView.findViewById(R.id.tv_teachMode));
			classHour = ((TextView) convertView.findViewById(R.id.tv_classHour));
			code = ((TextView) convertView.findViewById(R.id.tv_code));
			createTime = ((TextView) convertView.findViewById(R.id.tv_time));
			toOrder = ((Button) convertView.findViewById(R.id.btn_to_order));
			vv = convertView.findViewById(R.id.vv_fenge);
		}

		public static ViewHolder getViewHolder(View convertview) {
			ViewHolder holder = (ViewHolder) convertview.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertview);
				convertview.setTag(holder);
			}
			return holder;
		}
	}
}
