/*
 * Shows every image from all buckets returned by AlbumHelper in one flat grid, lets the user check
 * some, and on confirm copies the checked items into the Bimp list that matches the IMG_TYPE
 * passed in the launching intent. onLoadView reads that type, then init loads the images and
 * builds the adapter, initListener wires the toggle and confirm handlers, and isShowOkBt sets the
 * confirm button's state and label. Checked grid positions are kept in addList until confirm. The
 * limits come from the static PublicWay values and the sizes of the static Bimp lists, so other
 * screens sharing those lists change what this one allows.
 */
package nearby.ddzuqin.com.nearby_course.photoselector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.app.util.ImageChooserUtil;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

@VLayoutTag(R.layout.plugin_camera_album)
public class AlbumActivity extends BaseActivity {

    @VViewTag(R.id.back)
    private Button back;
    @VViewTag(R.id.myText)
    private TextView tv;
    @VViewTag(R.id.myGrid)
    private GridView gridView;
    private AlbumGridViewAdapter gridImageAdapter;
    @VViewTag(R.id.ok_button)
    private Button okButton;
    private Intent intent;
    /**
     * Placeholder image decoded in onLoadView; being static, it outlives this activity instance.
     */
    public static Bitmap bitmap;
    private Context mContext;
    /**
     * All images of every bucket in one list; grid positions and the integers in addList index
     * into it.
     */
    private ArrayList<ImageItem> dataList;
    public static List<ImageBucket> contentList;
    /**
     * Grid positions checked on this screen but not yet copied into a Bimp list, in the order they
     * were checked.
     */
    private ArrayList<Integer> addList = new ArrayList<Integer>();
    private ImageChooserUtil.IMG_TYPE type;

    public void onLoadView() {
        mContext = this;
        // Must be read before init, since init and every handler switch on it; a missing extra
        // leaves it null and the switch throws NullPointerException.
        type = (ImageChooserUtil.IMG_TYPE) getIntent().getSerializableExtra("type");
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_camera_no_pictures);
        init();
        initListener();
        // Runs after initListener because setOnClickListener makes the button clickable again;
        // calling it last leaves the button disabled while nothing is checked.
        isShowOkBt();
    }

    // 收到广播时刷新相册列表
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            gridImageAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 初始化数据
     */
    private void init() {
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        contentList = helper.getImagesBucketList(false);
        dataList = new ArrayList<>();
        // Flattens the buckets in list order, so a grid position maps to a bucket and an offset
        // only through this concatenation.
        for (int i = 0; i < contentList.size(); i++) {
            dataList.addAll(contentList.get(i).imageList);
        }
        back.setOnClickListener(new BackListener());
        // All four types build the same adapter over dataList and addList, so the adapter sees the
        // same selection list the handlers edit.
        switch (type){
            case HEADPORTAL:
                gridImageAdapter = new AlbumGridViewAdapter(this, dataList, addList);
                break;
            case CERTIFICATE:
                gridImageAdapter = new AlbumGridViewAdapter(this, dataList, addList);
                break;
            case ENVIRONMENT:
                gridImageAdapter = new AlbumGridViewAdapter(this, dataList, addList);
                break;
            case OTHER:
                gridImageAdapter = new AlbumGridViewAdapter(this, dataList, addList);
                break;
        }
        gridView.setAdapter(gridImageAdapter);
        // With no images found, the grid is replaced by the text view.
        gridView.setEmptyView(tv);
    }

    private void initListener() {
        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
                switch (type){
                    case HEADPORTAL:
                        // Only one head portrait may be pending: a second check is undone at once,
                        // its button hidden and a toast shown, and the early return skips the
                        // label and button refresh.
                        if (isChecked) {
                            if (addList.size() > 0) {
                                toggleButton.setChecked(false);
                                chooseBt.setVisibility(View.GONE);
                                ToastUtil.showMessage(AlbumActivity.this, R.string.only_choose_num);
                                return;
                            }
                            chooseBt.setVisibility(View.VISIBLE);
                            addList.add(position);
                        } else {
                            remove(position);
                            chooseBt.setVisibility(View.GONE);
                        }
                        // Label reads finish(pending/headNum), e.g. finish(1/1) once one head
                        // portrait is checked.
                        okButton.setText(getResources().getString(R.string.finish) + "(" + (addList.size()) + "/"
                                + PublicWay.headNum + ")");
                        break;
                    case CERTIFICATE:
                        if (isChecked) {
                            // Already saved items count toward the limit. For example, with a
                            // limit of 9 and 3 saved certificates, 6 pending gives 3+6=9, so the
                            // seventh check is rejected.
                            if (Bimp.tempSelectBitmap.size() + addList.size() >= PublicWay.num) {
                                toggleButton.setChecked(false);
                                chooseBt.setVisibility(View.GONE);
                                ToastUtil.showMessage(AlbumActivity.this, R.string.only_choose_num);
                                return;
                            }
                            chooseBt.setVisibility(View.VISIBLE);
                            addList.add(position);
                        } else {
                            remove(position);
                            chooseBt.setVisibility(View.GONE);
                        }
                        // The denominator is the remaining room, num minus saved; with limit 9 and
                        // 3 saved and 2 pending it reads finish(2/6).
                        okButton.setText(getResources().getString(R.string.finish) + "(" + (addList.size()) + "/"
                                + (PublicWay.num - Bimp.tempSelectBitmap.size()) + ")");
                        break;
                    case ENVIRONMENT:
                        if (isChecked) {
                            // Same rule as certificates, counted against the environment list.
                            if (Bimp.tempEnvironmentBitmap.size() + addList.size() >= PublicWay.num) {
                                toggleButton.setChecked(false);
                                chooseBt.setVisibility(View.GONE);
                                ToastUtil.showMessage(AlbumActivity.this, R.string.only_choose_num);
                                return;
                            }
                            chooseBt.setVisibility(View.VISIBLE);
                            addList.add(position);
                        } else {
                            remove(position);
                            chooseBt.setVisibility(View.GONE);
                        }

                        okButton.setText(getResources().getString(R.string.finish) + "(" + (addList.size()) + "/"
                                + (PublicWay.num - Bimp.tempEnvironmentBitmap.size()) + ")");
                        break;
                    case OTHER:
                        if (isChecked) {
                            // Same rule again, counted against the other-images list.
                            if (Bimp.tempOtherBitmap.size() + addList.size() >= PublicWay.num) {
                                toggleButton.setChecked(false);
                                chooseBt.setVisibility(View.GONE);
                                ToastUtil.showMessage(AlbumActivity.this, R.string.only_choose_num);
                                return;
                            }
                            chooseBt.setVisibility(View.VISIBLE);
                            addList.add(position);
                        } else {
                            remove(position);
                            chooseBt.setVisibility(View.GONE);
                        }

                        okButton.setText(getResources().getString(R.string.finish) + "(" + (addList.size()) + "/"
                                + (PublicWay.num - Bimp.tempOtherBitmap.size()) + ")");
                        break;
                }
                // Refreshes the button's enabled look after every accepted toggle or uncheck.
                isShowOkBt();
            }
        });
        okButton.setOnClickListener(new AlbumSendListener());
    }

    /**
     * Removes the entry whose value equals position; comparing with equals and removing by index i
     * avoids remove(int) treating the position itself as an index.
     */
    private void remove(int position) {
        for (int i = 0; i < addList.size(); i++) {
            if (addList.get(i).equals(position)) {
                addList.remove(i);
            }
        }
    }

    /**
     * Enables the confirm button (pressed, clickable, white text) only when at least one position
     * is pending, otherwise greys it out, and rewrites the label with the same denominators the
     * click handler uses.
     */
    public void isShowOkBt() {
        switch (type){
            case HEADPORTAL:
                if (addList.size() > 0) {
                    okButton.setPressed(true);
                    okButton.setClickable(true);
                    okButton.setTextColor(Color.WHITE);
                } else {
                    okButton.setPressed(false);
                    okButton.setClickable(false);
                    // Disabled text colour.
                    okButton.setTextColor(Color.parseColor("#E1E0DE"));
                }
                okButton.setText(getResources().getString(R.string.finish) + "(" + addList.size() + "/"
                        + PublicWay.headNum + ")");
                break;
            case CERTIFICATE:
                if (addList.size() > 0) {
                    okButton.setPressed(true);
                    okButton.setClickable(true);
                    okButton.setTextColor(Color.WHITE);
                } else {
                    okButton.setPressed(false);
                    okButton.setClickable(false);
                    okButton.setTextColor(Color.parseColor("#E1E0DE"));
                }
                okButton.setText(getResources().getString(R.string.finish) + "(" + addList.size() + "/"
                        + (PublicWay.num - Bimp.tempSelectBitmap.size()) + ")");
                break;
            case ENVIRONMENT:
                if (addList.size() > 0) {
                    okButton.setPressed(true);
                    okButton.setClickable(true);
                    okButton.setTextColor(Color.WHITE);
                } else {
                    okButton.setPressed(false);
                    okButton.setClickable(false);
                    okButton.setTextColor(Color.parseColor("#E1E0DE"));
                }
                okButton.setText(getResources().getString(R.string.finish) + "(" + addList.size() + "/"
                        + (PublicWay.num - Bimp.tempEnvironmentBitmap.size()) + ")");
                break;
            case OTHER:
                if (addList.size() > 0) {
                    okButton.setPressed(true);
                    okButton.setClickable(true);
                    okButton.setTextColor(Color.WHITE);
                } else {
                    okButton.setPressed(false);
                    okButton.setClickable(false);
                    okButton.setTextColor(Color.parseColor("#E1E0DE"));
                }
                okButton.setText(getResources().getString(R.string.finish) + "(" + addList.size() + "/"
                        + (PublicWay.num - Bimp.tempOtherBitmap.size()) + ")");
                break;
        }
    }

    /**
     * Removes imageItem from the Bimp list for the given type if present, rewrites the label as
     * list size over the full limit (not the remaining room), and returns true; returns false and
     * leaves the label unchanged when the item is absent.
     */
    private boolean removeOneData(ImageItem imageItem, ImageChooserUtil.IMG_TYPE type) {
        switch (type){
            case HEADPORTAL:
                if (Bimp.tempHeadPortalBitmap.contains(imageItem)) {
                    Bimp.tempHeadPortalBitmap.remove(imageItem);
                    okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempHeadPortalBitmap.size()
                            + "/" + PublicWay.headNum + ")");
                    return true;
                }
                break;
            case CERTIFICATE:
                if (Bimp.tempSelectBitmap.contains(imageItem)) {
                    Bimp.tempSelectBitmap.remove(imageItem);
                    okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size()
                            + "/" + PublicWay.num + ")");
                    return true;
                }
                break;
            case ENVIRONMENT:
                if (Bimp.tempEnvironmentBitmap.contains(imageItem)) {
                    Bimp.tempEnvironmentBitmap.remove(imageItem);
                    okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempEnvironmentBitmap.size()
                            + "/" + PublicWay.num + ")");
                    return true;
                }
                break;
            case OTHER:
                if (Bimp.tempOtherBitmap.contains(imageItem)) {
                    Bimp.tempOtherBitmap.remove(imageItem);
                    okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempOtherBitmap.size()
                            + "/" + PublicWay.num + ")");
                    return true;
                }
                break;
        }
        return false;
    }


    /**
     * Copies each pending position's item from dataList into the Bimp list for the current type,
     * then passes the type to notifyListener and closes the screen.
     */
    private class AlbumSendListener implements View.OnClickListener {
        public void onClick(View v) {
            if (addList.size() > 0) {
                for (int i : addList) {
                    switch (type){
                        case HEADPORTAL:
                            // Cleared on each pass, so only the last pending item is kept; the
                            // one-item check on head portraits means there is normally just one.
                            Bimp.tempHeadPortalBitmap.clear();
                            Bimp.tempHeadPortalBitmap.add(dataList.get(i));
                            break;
                        case CERTIFICATE:
                            // The other types append, so items saved earlier stay and the new ones
                            // follow them.
                            Bimp.tempSelectBitmap.add(dataList.get(i));
                            break;
                        case ENVIRONMENT:
                            Bimp.tempEnvironmentBitmap.add(dataList.get(i));
                            break;
                        case OTHER:
                            Bimp.tempOtherBitmap.add(dataList.get(i));
                            break;
                    }
                }
            }
            // Runs even with nothing pending, so closing through this button always notifies.
            notifyListener("0x100", type);
            finish();
        }
    }

    private class BackListener implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        System.out.print("onRestart调用了");
        // Recomputes the button from the current Bimp list sizes whenever the activity comes back
        // to the foreground.
        isShowOkBt();
        super.onRestart();
    }
}
