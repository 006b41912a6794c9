/*
 * Class annotation naming a screen's layout; -1 means no layout, and initParent true lets
 * VViewUtil also process superclasses.
 */
package nearby.ddzuqin.com.nearby_course.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VLayoutTag
{
	/**
	 * 布局文件id
	 */
	public int value();

	public boolean initParent() default false;
}
