/*
 * Binds each message of the inherited list into a row, inflating one only when the list view
 * passes no recycled row. The three texts are looked up and set afresh on every call, so a reused
 * row shows only the current message.
 */
package nearby.ddzuqin.com.nearby_course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.model.Message;

/**
 * Rows of messages: title, content and send time.
 */
public class SystemAdapter extends BaseListAdapter<Message> {

    public SystemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_system_message, null);
        }
        Message message = mList.get(position);
        ((TextView) view.findViewById(R.id.tv_msg_title)).setText(message.getTitle());
        ((TextView) view.findViewById(R.id.tv_msg_content)).setText(message.getContent());
        ((TextView) view.findViewById(R.id.tv_msg_time)).setText(message.getCreateTime());
        return view;
    }
}
