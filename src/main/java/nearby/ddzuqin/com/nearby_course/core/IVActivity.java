/*
 * Marker type for activities that serve as a full surface; it adds nothing to IVSurface.
 */
package nearby.ddzuqin.com.nearby_course.core;

public interface IVActivity extends IVSurface
{
}
