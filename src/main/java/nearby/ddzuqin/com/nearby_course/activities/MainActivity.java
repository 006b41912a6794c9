/*
 * Builds the home tab as a fragment, despite the class name. It has three entry rows, a
 * three-picture promotional pager with dot indicators, and a red dot for unread messages.
 * onCreateView inflates the layout and injects the views. onActivityCreated then hides the dot,
 * asks the server for message-center counts, wires the row clicks, starts JPush, builds the pager
 * pages and attaches the adapter. The server reply reaches onSuccess, and opening the message
 * center hides the dot again. newInstance keeps a single shared instance in a static field, which
 * onDestroy clears.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_course.Gl;
import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.BaseFragment;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.model.MsgCenter;

public class MainActivity extends BaseFragment implements View.OnClickListener, IVClickDelegate, RequestManager.ResponseHandler {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragmeny, null);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Fills the @ViewInject fields from rootView; onActivityCreated relies on them, so this
        // must happen before it runs.
        ViewUtils.inject(this, rootView);
        return rootView;
    }

    /**
     * The shared fragment returned by newInstance; it is null before the first call and after
     * onDestroy.
     */
    private static MainActivity instance;

    private Runnable mPagerAction;
    @ViewInject(R.id.home_cousrse)
    private LinearLayout inviteTeacher;
    @ViewInject(R.id.home_msg)
    private LinearLayout messageCenter;
    @ViewInject(R.id.home_per)
    private LinearLayout personInfo;
    @ViewInject(R.id.home_items_num)
    private TextView redview;
    private ViewPager pager;
    private RadioGroup mGroup;
    @ViewInject(R.id.iv_new)
    private ImageView iv_new;

    //推广的轮番图片
    private int[] imgResIDs = new int[]{R.drawable.lun_a, R.drawable.lun_b, R.drawable.lun_c};
    //圆点对应的RadioButton ID
    private int[] radioButtonID = {R.id.radio0, R.id.radio1, R.id.radio2};
    //轮番图的条目视图
    private ArrayList<View> items = new ArrayList<View>();
    //当前轮番条目
    private int mCurrentItem = 0;
    private Runnable runnable;
    //条目总数量
    private int mItem;
    private Context context;
    private boolean isFrist = true;
    /**
     * Returns one cached fragment; every call after the first gives the same object until it is
     * destroyed.
     */
    public static MainActivity newInstance() {
        if (instance == null) {
            instance = new MainActivity();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache lets go of the fragment with its views and host activity.
        instance = null;
    }

    public static boolean isForeground = false;
    private View rootView;

    private void init() {
        //JPush 初始化
        JPushInterface.init(getActivity());
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dot stays hidden until a server reply reports new messages.
        iv_new.setVisibility(View.INVISIBLE);
        Pushteacher();
        setListener();
        init();
        // Must run before the adapter is set, because instantiateItem and destroyItem read the
        // pages from items.
        initAllItems();
        pager = (ViewPager) rootView.findViewById(R.id.tuijian_pager);
        mGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(View container, int position) {
                // Maps the pager position onto a built page. getCount is 3, so positions 0 to 2
                // map straight through; for example, 2 % 3 = 2.
                View layout = items.get(position % items.size());
                // The page is added to the pager and returned as its own key, which
                // isViewFromObject checks by identity.
                pager.addView(layout);
                return layout;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                View layout = items.get(position % items.size());
                pager.removeView(layout);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                // Equals the number of pictures, which matches items because initAllItems builds
                // one page per picture.
                return imgResIDs.length;
            }

        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator in step with the page: position 1 gives 1 % 3 = 1, which
                // checks radio1.
                mCurrentItem = (position % items.size());
                pager.setCurrentItem(mCurrentItem);
                mGroup.check(radioButtonID[mCurrentItem]);

                View layout = items.get(position);
                View imageView = layout.findViewById(R.id.tuijian_header_img);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //1.把所有item加入集合中
    private void initAllItems() {
        // A view made again gets fresh pages, so the pages of the old view are dropped first.
        items.clear();
        // Builds pages in array order, so page i shows imgResIDs[i] and pairs with
        // radioButtonID[i].
        for (int i = 0; i < imgResIDs.length; i++) {
            items.add(initPagerItem(imgResIDs[i]));
        }
        mItem = items.size();
    }

    /**
     * Inflates a new header layout on each call and sets its image, so no two pages share a view.
     */
    private View initPagerItem(int resID) {
        View layout;
        layout = View.inflate(getActivity(), R.layout.tuijian_header, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.tuijian_header_img);
        imageView.setImageResource(resID);
        return layout;
    }


    /**
     * Asks for the per-type message summary; the reply arrives in onSuccess under the PUSH_TEACHER
     * tag.
     */
    private void Pushteacher() {
        RequestFactory.pushMsgCenter(getActivity(), this);
    }


    private void setListener() {
        messageCenter.setOnClickListener(this);
        personInfo.setOnClickListener(this);
        inviteTeacher.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dot is hidden as soon as the message center opens, whatever counts that screen later
        // shows.
        if (v == messageCenter) {
            Intent intent = new Intent(Gl.ct(), MessageCenterActivity.class);
            startActivity(intent);
            iv_new.setVisibility(View.INVISIBLE);
        } else if (v == personInfo) {
            Intent intent = new Intent(Gl.ct(), PersonInfoActivity.class);
            startActivity(intent);
        } else if (v == inviteTeacher) {
            Intent intent = new Intent(Gl.ct(), InviteTeacherActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> responseInfo) {
        // Any entry with a new-message count other than empty or "0" makes the dot visible. This
        // handler never hides it.
        switch (identify.getTag()) {
            case PUSH_TEACHER:
                String msgCenter = (String) responseInfo.result;
                // The reply is a JSON array with one MsgCenter entry per message type.
                ArrayList<MsgCenter> msgcenterAll = (ArrayList<MsgCenter>) JSON.parseArray(msgCenter, MsgCenter.class);
                for (int i = 0; i < msgcenterAll.size(); i++) {
                    MsgCenter msg = msgcenterAll.get(i);
                    if (!TextUtils.isEmpty(msg.getNewMsgCount()) && !"0".equals(msg.getNewMsgCount())) {
                        iv_new.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
}
