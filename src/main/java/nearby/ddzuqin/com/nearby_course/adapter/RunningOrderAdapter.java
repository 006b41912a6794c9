/*
 * Binds in-progress orders to list rows, each with a button that opens RunningOrderActivity for
 * that order. setfragment must run before the first tap. It stores the given fragment's parent,
 * cast to OrderActivity, and that parent launches the activity for a result with request code 2,
 * so the result comes back to it. Row text comes from the Order fields, with mode and type codes
 * mapped to labels.
 */
package nearby.ddzuqin.com.nearby_course.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.OrderActivity;
import nearby.ddzuqin.com.nearby_course.activities.RunningOrderActivity;
import nearby.ddzuqin.com.nearby_course.model.Order;

public class RunningOrderAdapter extends BaseListAdapter<Order> {

	/**
	 * Holds the parent of the fragment passed to setfragment, not that fragment itself.
	 */
	private OrderActivity fragment;

	public RunningOrderAdapter(Context context) {
		super(context);
	}

	/**
	 * The passed fragment must be nested in an OrderActivity. A parent of another type fails here
	 * at the cast; a null parent is stored and fails at the first tap.
	 */
	public void setfragment(Fragment fragment) {
		this.fragment = (OrderActivity) fragment.getParentFragment();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = View.inflate(mContext, R.layout.item_runningorder, null);
		}
		final ViewHolder holder = ViewHolder.getViewHolder(view);
		final Order order = mList.get(position);
		// Recycled rows may carry a hidden divider, so it is reset before being hidden on the last
		// row.
		holder.vv.setVisibility(View.VISIBLE);
		if (position == mList.size() - 1) {
			holder.vv.setVisibility(View.GONE);
		}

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

		holder.classHour.setText(order.getClassHour() + "课时");

		holder.createTime.setText(order.getCreateTime());

		holder.code.setText(order.getCode());

		holder.toOrder.setClickable(true);

		holder.toOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RunningOrderActivity.class);
				// Passes the whole order under the extra key "order"; request code 2 identifies
				// the result when it returns.
				intent.putExtra("order", order);
				fragment.startActivityForResult(intent, 2);
			}
		});
		return view;
	}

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

			teachScope = (TextView) convertView.findViewById(R.id.tv_teachScope);

			classAddress = (TextView) convertView.findViewById(R.id.tv_classAddress);

			classTime = (TextView) convertView.findViewById(R.id.tv_classtime);

			teachType = (TextView) convertView.findViewById(R.id.tv_teachType);

			teachMode = (TextView) convertView.findViewById(R.id.tv_teachMode);

			classHour = (TextView) convertView.findViewById(R.id.tv_classHour);

			code = (TextView) convertView.findViewById(R.id.tv_code);

			createTime = (TextView) convertView.findViewById(R.id.tv_time);

			toOrder = (Button) convertView.findViewById(R.id.btn_to_order);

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
