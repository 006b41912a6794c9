/*
 * Extends User with an info-type marker and four ImageItem lists, for head portrait, selected,
 * environment and other images. Because it is a User, it shares that class's serialization. The
 * lists are public fields and are also exposed through getters and setters that store and return
 * the same list reference passed in.
 */
package nearby.ddzuqin.com.nearby_course.model;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_course.photoselector.ImageItem;

/**
 *   继承了用户信息,在用户信息上做扩展,保存教师编辑的图片信息
 */
public class Teacher extends User {
    /**
     * Marks which part of the profile is being handled: base info, course info or image upload.
     * Nothing here assigns a default, so it starts null.
     */
    public enum INFO_TYPE {
        BASEINFO,
        COUSEINFO,
        UPLOADIMGINFO
    }
    private INFO_TYPE info_type;
    public ArrayList<ImageItem> tempHeadPortalBitmap;
    public ArrayList<ImageItem> tempSelectBitmap;

    public ArrayList<ImageItem> getTempHeadPortalBitmap() {
        return tempHeadPortalBitmap;
    }

    public void setTempHeadPortalBitmap(ArrayList<ImageItem> tempHeadPortalBitmap) {
        this.tempHeadPortalBitmap = tempHeadPortalBitmap;
    }

    public void setInfo_type(INFO_TYPE info_type){
         this.info_type=info_type;
    }
    public INFO_TYPE getInfo_type(){
        return info_type;
    }
    public ArrayList<ImageItem> getTempSelectBitmap() {
        return tempSelectBitmap;
    }

    public void setTempSelectBitmap(ArrayList<ImageItem> tempSelectBitmap) {
        this.tempSelectBitmap = tempSelectBitmap;
    }

    public ArrayList<ImageItem> getTempEnvironmentBitmap() {
        return tempEnvironmentBitmap;
    }

    public void setTempEnvironmentBitmap(ArrayList<ImageItem> tempEnvironmentBitmap) {
        this.tempEnvironmentBitmap = tempEnvironmentBitmap;
    }

    public ArrayList<ImageItem> tempEnvironmentBitmap;

    public ArrayList<ImageItem> getTempOtherBitmap() {
        return tempOtherBitmap;
    }

    public void setTempOtherBitmap(ArrayList<ImageItem> tempOtherBitmap) {
        this.tempOtherBitmap = tempOtherBitmap;
    }

    public ArrayList<ImageItem> tempOtherBitmap;

}
