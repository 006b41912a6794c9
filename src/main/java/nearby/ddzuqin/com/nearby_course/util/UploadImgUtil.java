/*
 * Holds the listener for upload results and a single shared store of uploaded image and thumbnail
 * URLs. The listener field is static, so setting it through any instance replaces it for all.
 */
package nearby.ddzuqin.com.nearby_course.util;

import java.util.ArrayList;

public class UploadImgUtil {

    private static IUploadSuccessListener uploadSuccessListener = null;

    public void setUploadSuccessListener(IUploadSuccessListener uploadSuccessListener) {
        UploadImgUtil.uploadSuccessListener = uploadSuccessListener;
    }


    /**
     * 上传图片结果监听
     */
    public interface IUploadSuccessListener {
        void onUploadSuccess(ImgUrlTemp resultUrl);
    }


    /**
     * 上传成功后的结果
     */
    public static class ImgUrlTemp {
        /**
         * Created lazily by getInstance and shared by every caller; its lists keep growing until
         * clearUrl empties them.
         */
        private static ImgUrlTemp imgUrlTemp = null;
        private ArrayList<String> urllist = new ArrayList<String>();
        private ArrayList<String> thumbUrllist = new ArrayList<String>();

        private ImgUrlTemp() {
        }

        public static ImgUrlTemp getInstance() {
            if (null == imgUrlTemp) {
                imgUrlTemp = new ImgUrlTemp();
            }
            return imgUrlTemp;
        }

        /**
         * Returns the live list, so changes by the caller show up in the store.
         */
        public ArrayList<String> getUrl() {
            return urllist;
        }

        public ArrayList<String> getThumbUrl() {
            return thumbUrllist;
        }

        public void addUrl(String url) {
            urllist.add(url);
        }

        public void addThumbUrl(String thumbUrl) {
            thumbUrllist.add(thumbUrl);
        }

        public void clearUrl() {
            if (urllist != null) {
                urllist.clear();
            }

            if (thumbUrllist != null) {
                thumbUrllist.clear();
            }
        }
    }
}
