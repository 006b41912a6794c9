/*
 * Shows completed orders as read-only rows: getView fills each row's text from an Order, with no
 * buttons or click handling. Rows are recycled through a ViewHolder cached in the view's tag, so
 * every field and the divider are set again on each bind.
 */
package nearby.ddzuqin.com.nearby_course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.model.Order;

public class SuccessedOrderAdapter extends BaseListAdapter<Order> {
	public SuccessedOrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = View.inflate(mContext, R.layout.item_successedorder, null);
		}
		final ViewHolder holder = ViewHolder.getViewHolder(view);
		final Order order = mList.get(position);
		// The divider is shown again on reuse and hidden only on the last row.
		holder.vv.setVisibility(View.VISIBLE);
		if (position == mList.size() - 1) {
			holder.vv.setVisibility(View.GONE);
		}

		// Mode 1 shows interest training and any other value grade-exam training. Teach type 1
		// below shows that the student travels; any other value shows that the teacher does.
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

		// Class hours get the hour unit appended, e.g. 3 becomes "3课时".
		holder.classHour.setText(order.getClassHour() + "课时");

		holder.createTime.setText(order.getCreateTime());

		holder.code.setText(order.getCode());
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

			vv = convertView.findViewById(R.id.vv_fenge);

		}

		/**
		 * Creates the holder and its child-view lookups once per inflated row; later binds fetch
		 * it from the tag.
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
