/*
 * Injects views into annotated fields by reflection. initViews walks the layout's class chain,
 * collecting classes that carry VLayoutTag, and sets the content view from the first usable layout
 * id. It then fills the VViewTag and VViewsTag fields of the collected classes with findViewById
 * results. Each view goes to initView, which attaches one shared click listener when the layout is
 * an IVClickDelegate.
 */
package nearby.ddzuqin.com.nearby_course.core;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.listener.VOnClickListener;

public class VViewUtil
{

	/**
	 * 将Layout中带注解的字段绑定上对应的控件
	 */
	public static void initViews(IVLayout layout)
	{
		ArrayList<Class<?>> targetList = new ArrayList<Class<?>>();
		Class<?> targetClz = layout.getClass();
		boolean contentViewSetted = false;
		boolean bindFields = false;
		do
		{
			VLayoutTag l_tag = targetClz.getAnnotation(VLayoutTag.class);
			if (l_tag != null)
			{
				targetList.add(targetClz);

				// The most derived tag with an id other than -1 wins. For example, if B has -1
				// with initParent true and its parent A has a real id, A's layout is used.
				if (!contentViewSetted && l_tag.value() != -1)
				{
					layout.setContentView(l_tag.value());
					contentViewSetted = true;
				}

				// Stopping here is the only way bindFields becomes true. The content view is set
				// before any binding so that findViewById can locate the views.
				if (!l_tag.initParent())
				{
					bindFields = true;
					break;
				}
			}

			targetClz = targetClz.getSuperclass();
		} while (targetClz != null && IVLayout.class.isAssignableFrom(targetClz));

		// 只有找到不再向父类查找的布局注解时才绑定字段
		if (!bindFields)
		{
			return;
		}

		VOnClickListener listener = null;
		// Without an IVClickDelegate the listener stays null and initView attaches nothing.
		if (layout instanceof IVClickDelegate)
		{
			listener = new VOnClickListener((IVClickDelegate) layout);
		}
        for (Class<?> clz : targetList)
		{
			// getDeclaredFields sees only the fields declared by that exact class, which is why
			// each collected superclass is scanned on its own.
			Field[] fields = clz.getDeclaredFields();
			if (fields != null && fields.length > 0)
			{
				for (Field field : fields)
				{
					try
					{
						if (field.getType().isArray())
						{
							VViewsTag tag = field.getAnnotation(VViewsTag.class);
							if (tag != null)
							{
								int[] vids = tag.value();
								// Elements take the field's component type, so a found view of an
								// incompatible type makes Array.set throw and the field fails; an
								// id that matches nothing leaves a null entry.
								Object array = Array.newInstance(field.getType().getComponentType(), vids.length);

								View[] views = new View[vids.length];
								for (int i = 0; i < vids.length; i++)
								{
									View view = layout.findViewById(vids[i]);
									views[i] = view;
									Array.set(array, i, view);
								}
								// Fields may be private, so access is opened before assigning into
								// the layout instance.
								field.setAccessible(true);
								field.set(layout, array);

								for (View view : views)
								{
									initView(view, layout, tag.clickable(), listener);
								}
							}
						} else
						{
							VViewTag tag = field.getAnnotation(VViewTag.class);
							if (tag != null)
							{
								View view = layout.findViewById(tag.value());
								if(view == null)
								{
									System.out.println(field.getName() + " view is null");
								}
								field.setAccessible(true);
								field.set(layout, view);
								initView(view, layout, tag.clickable(), listener);
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						// Any reflection or type failure aborts screen creation, and the message
						// names the field.
						throw new RuntimeException(field.getName() + "初始化时发生错误:" + e.getMessage());
					}
				}
			}
		}
	}

	public static void initView(View view, IVLayout layout, boolean clickable, View.OnClickListener listener, boolean adapterDelegate, boolean pageViewAdapterDelegate, boolean viewPagerAdapterDelegate, boolean pageViewChangeDelegate, boolean viewPagerChangeDelegate) throws IllegalAccessException
	{
		if (view != null)
		{
			// AdapterView 不绑定点击事件
			if (!(view instanceof AdapterView))
			{
				// A view qualifies if its layout already made it clickable or the tag asks for it;
				// setOnClickListener also makes it clickable.
				if (view.isClickable() || clickable)
				{
					if (listener != null)
					{
						view.setOnClickListener(listener);
					}
				}
			}
		}
	}
	
	/**
	 * Null views are ignored, and AdapterViews never get a click listener because AdapterView
	 * rejects setOnClickListener with an exception.
	 */
	public static void initView(View view, IVLayout layout, boolean clickable, View.OnClickListener listener) throws IllegalAccessException
	{
		if (view != null)
		{
			// AdapterView 不绑定点击事件
			if (!(view instanceof AdapterView))
			{
				if (view.isClickable() || clickable)
				{
					if (listener != null)
					{
						view.setOnClickListener(listener);
					}
				}
			}
		}
	}
}
