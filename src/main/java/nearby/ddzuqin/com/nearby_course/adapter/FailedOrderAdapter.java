/*
 * Binds each Order in mList to a row inflated from item_failedorder. It maps the teach mode and
 * teach type codes to fixed labels and copies scope, address, time, hours, creation time and code
 * as text. ViewHolder.getViewHolder caches the child lookups in the row's tag, so recycled rows
 * skip findViewById.
 */
package nearby.ddzuqin.com.nearby_course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.model.Order;

public class FailedOrderAdapter extends BaseListAdapter<Order> {
	public FailedOrderAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated only when the list offers none to recycle; reused rows already
		// carry their holder in the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_failedorder,
					null);
		}
		ViewHolder holder = ViewHolder.getViewHolder(convertView);
		//course课程，order订单
		Order order = mList.get(position);
		//最后一项不显示分隔线
		holder.vv.setVisibility(View.VISIBLE);
    	// The reset to VISIBLE above is needed because rows are recycled: a view once used for the
    	// last row would otherwise keep its divider hidden.
    	if(position==mList.size()-1){
		    holder.vv.setVisibility(View.GONE);
		}
		//根据教学模式id, 设置教学模式
		if (order.getTeachMode() == 1) {
			// Any mode value other than 1 gets the second label.
			holder.teachMode.setText("兴趣培养");
		} else {
			holder.teachMode.setText("考级培训");
		}
		//根据上门类型id， 设置上门类型
		if(order.getTeachType()==1){
			// As with the mode, every value other than 1 falls to the second label.
			holder.teachType.setText("学生上门");
		}else{
			holder.teachType.setText("教师上门");
		}
		//设置课程范围、地址、时间、课时、创建时间、订单号
		holder.teachScope.setText(order.getTeachScope());
		holder.classAddress.setText(order.getClassAddress());
		holder.classTime.setText(order.getClassTime());
		holder.classHour.setText(order.getClassHour()+"课时");
		holder.createTime.setText(order.getCreateTime());
		holder.code.setText(order.getCode());
		return convertView;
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
			teachScope =((TextView) convertView.findViewById(R.id.tv_teachScope));
			classAddress =((TextView) convertView.findViewById(R.id.tv_classAddress));
			classTime = ((TextView) convertView.findViewById(R.id.tv_classtime));
			teachType =((TextView) convertView.findViewById(R.id.tv_teachType));
			teachMode =((TextView) convertView.findViewById(R.id.tv_teachMode));
			classHour = ((TextView) convertView.findViewById(R.id.tv_classHour));
			code = ((TextView) convertView.findViewById(R.id.tv_code));
			createTime = ((TextView) convertView.findViewById(R.id.tv_time));
			vv =convertView.findViewById(R.id.vv_fenge);
		}

		/**
		 * Returns the holder kept in the view's tag, building and storing one on first use, so
		 * each row view is searched for its children once.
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
