package nearby.ddzuqin.com.nearby_course.model;

import java.io.Serializable;

/**
 * One carousel poster held by HomeImageDataBean; Serializable so the bean can travel in an Intent.
 */
public class Banner implements Serializable {
}
