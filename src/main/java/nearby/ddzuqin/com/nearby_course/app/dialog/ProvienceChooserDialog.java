/*
 * Builds two linked wheels from string resources: provinces from R.array.provinces, and for each
 * province index a city array taken from the same index of R.array.province_cities. Changing the
 * province rebuilds the city wheel through updateCities, which also runs once at creation so both
 * wheels are filled before the dialog shows. Confirm reads the last-built cities array. The window
 * is pinned to the bottom at full width, with a popup animation.
 */
package nearby.ddzuqin.com.nearby_course.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.wheel.adapters.WheelViewAdapter;
import nearby.ddzuqin.com.nearby_course.wheel.widget.OnWheelChangedListener;
import nearby.ddzuqin.com.nearby_course.wheel.widget.OnWheelClickedListener;
import nearby.ddzuqin.com.nearby_course.wheel.widget.WheelView;

/**
 * Bottom sheet for the teaching scope: a province wheel and a wheel of that province's cities.
 * Confirm hands "province + city" (e.g. 江苏省南京市) to IChooseAddress and closes; cancel only
 * closes.
 */
public class ProvienceChooserDialog extends Dialog implements View.OnClickListener {
    /**
     * May be null; confirm then only closes.
     */
    private IChooseAddress chooseAddress;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private String[] provinces;
    /**
     * Always the array behind the city wheel's current adapter, so its indices match
     * cityWheel.getCurrentItem().
     */
    private String[] cities;

    public ProvienceChooserDialog(Context context, int theme, IChooseAddress chooseAddress) {
        super(context, theme);
        this.chooseAddress = chooseAddress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_province_chooser);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.province_cancel).setOnClickListener(this);
        findViewById(R.id.province_confirm).setOnClickListener(this);
        provinceWheel = (WheelView) findViewById(R.id.province_wheel);
        cityWheel = (WheelView) findViewById(R.id.city_wheel);

        // provinces and province_cities must have the same length and order: province i's cities
        // are the array referenced at index i.
        provinces = getContext().getResources().getStringArray(R.array.provinces);
        provinceWheel.setViewAdapter(new TextWheelAdapter(provinces));
        // Every change of province resets the city wheel to the first city of the new province.
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities();
            }
        });
        // A tapped item moves into the middle.
        OnWheelClickedListener clickedListener = new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex);
            }
        };
        provinceWheel.addClickingListener(clickedListener);
        cityWheel.addClickingListener(clickedListener);
        // Run before the dialog shows, so cities is filled when confirm is tapped.
        updateCities();

        Window window = getWindow();
        // The attributes are fetched, changed and set back, because changing the returned object
        // alone does not update the window.
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.PopupWindowAnimation);
        window.setAttributes(params);
    }

    /**
     * Fills the city wheel with the current province's cities, starting from the first.
     */
    private void updateCities() {
        TypedArray cityArrays = getContext().getResources().obtainTypedArray(R.array.province_cities);
        // A 0 id means the entry at that index is not an array reference, and getStringArray would
        // then throw Resources.NotFoundException.
        int citiesId = cityArrays.getResourceId(provinceWheel.getCurrentItem(), 0);
        // The id is read before recycle because the TypedArray must not be used after it goes back
        // to the pool.
        cityArrays.recycle();
        cities = getContext().getResources().getStringArray(citiesId);
        cityWheel.setViewAdapter(new TextWheelAdapter(cities));
        // Reset to the first city, since the previous index may not exist in the new list.
        cityWheel.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.province_confirm && chooseAddress != null) {
            // Both indices are read at tap time. cities matches the current province because
            // updateCities ran on the last province change.
            chooseAddress.selectAddress(provinces[provinceWheel.getCurrentItem()] + cities[cityWheel.getCurrentItem()]);
        }
        // Any click, confirm or cancel, dismisses.
        dismiss();
    }

    public interface IChooseAddress {
        void selectAddress(String teachScopeStr);
    }

    /**
     * Wheel items as centred one-line texts.
     */
    private class TextWheelAdapter implements WheelViewAdapter {
        private final String[] items;
        private final DataSetObservable observable = new DataSetObservable();

        TextWheelAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // The recycled view is reused only when it is a TextView; otherwise a fresh one is
            // styled.
            TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
            view.setText(items[index]);
            return view;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
            // Same style and height as a real item, but blank.
            view.setText("");
            return view;
        }

        private TextView newTextView() {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            view.setTextColor(0xFF333333);
            // 8dp in pixels, e.g. 8 × 3.0 density = 24px above and below the text.
            int padding = (int) (8 * getContext().getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
            return view;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The observable only keeps observers. The items never change after construction, so
            // nothing here notifies them.
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
