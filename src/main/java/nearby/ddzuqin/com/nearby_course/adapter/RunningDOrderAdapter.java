/*
 * Binds in-progress teaching orders to list rows and lets the teacher move each one to its next
 * step. getView maps order status to a state label and button: 3 offers starting the class, 4
 * offers ending it, and 5 shows a recoloured, unclickable button while awaiting acceptance. A
 * button tap sends the start or end request for that order id through RequestFactory. On success
 * it calls onRefresh on the fragment given to setFragment, so the list reloads. The remaining row
 * fields are text derived from the Order's mode, type, scope, address, time, hours, code and
 * amount.
 */
package nearby.ddzuqin.com.nearby_course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.RunningDOrderFragment;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.Order;

public class RunningDOrderAdapter extends BaseListAdapter<Order> {

	/**
	 * Must be set through setFragment before any button request succeeds, because both success
	 * callbacks call onRefresh on it.
	 */
	private RunningDOrderFragment mFragment;

	public RunningDOrderAdapter(Context context) {
		super(context);
	}

	public void setFragment(RunningDOrderFragment fragment) {
		this.mFragment = fragment;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = View.inflate(mContext, R.layout.item_runningdorder, null);
		}
		final ViewHolder holder = ViewHolder.getViewHolder(view);
		final Order order = mList.get(position);
		// Only statuses 3, 4 and 5 set the label and button. Status 5 reuses the end-class
		// wording, but the button is made unclickable and given a plain colour instead of the
		// selector.
		switch (order.getStatus()) {
		case 3:
			holder.class_state.setText("待上课");
			holder.btn_class.setClickable(true);
			holder.btn_class.setText("开始上课");
			holder.btn_class.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_selector));
			break;
		case 4:
			holder.class_state.setText("上课中");
			holder.btn_class.setClickable(true);
			holder.btn_class.setText("课程结束");
			holder.btn_class.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_selector));
			break;
		case 5:
			holder.class_state.setText("待验收");
			holder.btn_class.setClickable(false);
			holder.btn_class.setText("课程结束");
			holder.btn_class.setBackgroundColor(mContext.getResources().getColor(R.color.click_green));
			break;
		}
		// Rows are recycled, so the divider is made visible again before it is hidden on the last
		// row only.
		holder.vv.setVisibility(View.VISIBLE);
		if (position == mList.size() - 1) {
			holder.vv.setVisibility(View.GONE);
		}

		// Mode 1 maps to interest training and any other value to grade-exam training. In the
		// teach type check below, 1 means the student travels and any other value means the
		// teacher does.
		if (order.getTeachMode() == 1) {
			holder.teachMode.setText("兴趣培养");
		} else {
			holder.teachMode.setText("考级培训");
		}

		if (order.getTeachType() == 1) {
			holder.teachType.setText("学生上门");
		} else {
			holder.teachType.setText("教师上门");
		}

		holder.teachScope.setText(order.getTeachScope());

		holder.classAddress.setText(order.getClassAddress());

		holder.classTime.setText(order.getClassTime());

		// Appends the class-hour unit, e.g. 2 becomes "2课时".
		holder.classHour.setText(order.getClassHour() + "课时");

		holder.createTime.setText(order.getCreateTime());

		holder.code.setText(order.getCode());

		// Order type 1 is a trial lesson: the amount field shows that label and its title is
		// hidden, in place of a price.
		if (order.getOrderType() == 1) {
			holder.amount.setText("试听课");
			holder.amountTitle.setVisibility(View.GONE);
		} else {
			holder.amount.setText("￥" + order.getAmount());
			holder.amountTitle.setVisibility(View.VISIBLE);
		}

		holder.btn_class.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The status is read from the order at tap time, so a tap on a status-5 row sends
				// no request.
				if (order.getStatus() == 3) {
					RequestFactory.sendStartClass(mContext, order.getOrderId(), new RequestManager.ResponseHandler() {

						@Override
						public void onStart(RequestConstant.RequestIdentify requestIdentify,
								RequestManager.ResponseHandler.Code code) {

						}

						@Override
						public void onSuccess(RequestConstant.RequestIdentify requestIdentify, ResponseInfo<Object> responseInfo) {
							// The row is not updated in place; the new status shows only after the
							// fragment's onRefresh. Failures reach the empty onFailure and leave
							// the row unchanged.
							mFragment.onRefresh();
						}

						@Override
						public void onFailure(RequestConstant.RequestIdentify requestIdentify, Throwable error) {

						}

						@Override
						public void onFinish(RequestConstant.RequestIdentify requestIdentify) {

						}
					});
				} else if (order.getStatus() == 4) {
					RequestFactory.sendEndClass(mContext, order.getOrderId(), new RequestManager.ResponseHandler() {

						@Override
						public void onStart(RequestConstant.RequestIdentify requestIdentify,
								RequestManager.ResponseHandler.Code code) {

						}

						@Override
						public void onSuccess(RequestConstant.RequestIdentify requestIdentify, ResponseInfo<Object> responseInfo) {
							mFragment.onRefresh();
						}

						@Override
						public void onFailure(RequestConstant.RequestIdentify requestIdentify, Throwable error) {

						}

						@Override
						public void onFinish(RequestConstant.RequestIdentify requestIdentify) {

						}
					});
				}
			}
		});
		return view;
	}

	static class ViewHolder {

		TextView class_state;

		TextView teachScope;

		TextView classAddress;

		TextView classTime;

		TextView teachType;

		TextView teachMode;

		TextView classHour;

		TextView code;

		TextView createTime;

		Button btn_class;

		TextView amount;

		TextView amountTitle;

		View vv;

		public ViewHolder(View convertView) {

			class_state = (TextView) convertView.findViewById(R.id.tv_classstate);

			teachScope = (TextView) convertView.findViewById(R.id.tv_teachScope);

			classAddress = (TextView) convertView.findViewById(R.id.tv_classAddress);

			classTime = (TextView) convertView.findViewById(R.id.tv_classtime);

			teachType = (TextView) convertView.findViewById(R.id.tv_teachType);

			teachMode = (TextView) convertView.findViewById(R.id.tv_teachMode);

			classHour = (TextView) convertView.findViewById(R.id.tv_classHour);

			code = (TextView) convertView.findViewById(R.id.tv_code);

			createTime = (TextView) convertView.findViewById(R.id.tv_time);

			btn_class = (Button) convertView.findViewById(R.id.btn_class);

			amount = (TextView) convertView.findViewById(R.id.tv_amount);

			amountTitle = (TextView) convertView.findViewById(R.id.tv_amounttitle);

			vv = convertView.findViewById(R.id.vv_fenge);

		}

		/**
		 * Looks up all child views once per inflated row and caches them in the view's tag, so
		 * recycled rows reuse the cached holder.
		 */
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
