/*
 * Serializable holder for the home page's list of banners, with a toString that prints the list.
 * The list reference is stored as given and may be null.
 */
package nearby.ddzuqin.com.nearby_course.util;

import java.io.Serializable;
import java.util.List;

import nearby.ddzuqin.com.nearby_course.model.Banner;

/**
 * 首页图片轮播数据封装类
 */
public class HomeImageDataBean implements Serializable{
    private List<Banner> posters;

    @Override
    public String toString() {
        return "HomeImageDataBean{" +
                "posters=" + posters +
                '}';
    }

    public List<Banner> getPosters() {
        return posters;
    }

    public void setPosters(List<Banner> posters) {
        this.posters = posters;
    }

    public HomeImageDataBean(List<Banner> posters) {
        this.posters = posters;
    }

    public HomeImageDataBean() {
    }



}
