/*
 * Binds each Order in mList to an item_nodorder row. It fills a status label, the teach mode and
 * teach type labels and the course details, then shows either a trial label or a yen amount
 * depending on the order type. The divider and the amount title have their visibility set both
 * ways on each bind, since rows are recycled. ViewHolder.getViewHolder keeps the child lookups in
 * the row's tag.
 */
package nearby.ddzuqin.com.nearby_course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.model.Order;

public class NoDOrderAdapter extends BaseListAdapter<Order> {

	public NoDOrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.item_nodorder, null);
		}
		ViewHolder holder = ViewHolder.getViewHolder(convertView);
		// course课程，order订单
		Order order = mList.get(position);
		// 设置订单状态
		switch (order.getStatus()) {
		// Only status codes 1, 7 and 14 are given a label in this switch.
		case 1:
			holder.state.setText("待付款");
			break;
		case 7:
			holder.state.setText("已完成");
			break;
		case 14:
			holder.state.setText("已关闭");
			break;
		default:
			break;
		}
		// 最后一项不显示分隔线
		holder.vv.setVisibility(View.VISIBLE);
		// The divider is hidden only for the last position; the unconditional VISIBLE just before
		// undoes that on recycled views.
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
		// Order type 1 shows the trial label in place of a price and hides the amount title. Any
		// other type shows ￥ followed by getAmount() as string concatenation renders it, and makes
		// the title visible again.
		if (order.getOrderType() == 1) {
			holder.amount.setText("试听课");
			holder.amountTitle.setVisibility(View.GONE);
		} else {
			holder.amount.setText("￥" + order.getAmount());
			holder.amountTitle.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, including the state, amount and amount-title fields that the
	 * other order adapters lack.
	 */
	static class ViewHolder {
		TextView state;
		TextView teachScope;
		TextView classAddress;
		TextView classTime;
		TextView teachType;
		TextView teachMode;
		TextView classHour;
		TextView code;
		TextView createTime;
		TextView amount;
		TextView amountTitle;
		View vv;

		public ViewHolder(View convertView) {
			state = ((TextView) convertView.findViewById(R.id.tv_state));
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
			amount = ((TextView) convertView.findViewById(R.id.tv_amount));
			amountTitle = ((TextView) convertView
					.findViewById(R.id.tv_amounttitle));
			vv = convertView.findViewById(R.id.vv_fenge);
		}

		/**
		 * Reuses the holder in the view's tag or makes and stores one, so the lookups run once per
		 * row view.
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
