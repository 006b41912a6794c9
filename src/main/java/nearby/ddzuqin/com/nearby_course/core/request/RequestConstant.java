/*
 * Central catalogue of the app's HTTP endpoints. RequestTag pairs each endpoint path with a prefix
 * type, a method and a login flag. getUrl turns a tag into a full address by picking the root that
 * matches its type. RequestIdentify carries a tag together with the URL, parameters and HTTP
 * status of a single request. ContentType maps short names to MIME strings.
 */
package nearby.ddzuqin.com.nearby_course.core.request;

import com.lidroid.xutils.http.RequestParams;

/**
 * Request 工具类.
 */
public class RequestConstant {
    /**
     * Short names for request and body kinds, compared as plain strings.
     */
    public static final String JSON = "json";
    public static final String GET = "get";
    public static final String POST = "post";
    private static final long serialVersionUID = 1L;

    public static final String BINARY = "binary";
    /**
     * These tag types pick the root that getUrl prepends: #inner# uses ROOT, #res# uses ROOT_RES
     * and #up# uses ROOT_UP; any other string leaves the path as it is.
     */
    public static final String TAG_TYPE_INNER = "#inner#";
    public static final String TAG_TYPE_RES = "#res#";
    public static final String TAG_TYPE_UP = "#up#";

    //服务器地址，可由系统属性 nearby.server 指定
    private static final String SERVER = System.getProperty("nearby.server", "http://203.0.113.10:8080");
    //返回服务器http地址
    public static final String ROOT = SERVER + "/app_client";
    //图片服务器地址
    public static final String ROOT_RES = SERVER + "/";
    //上传图片文件地址
    public static final String ROOT_UP = SERVER;

    /**
     * HTTP请求.
     */
    public enum RequestTag {
        //获取短信验证码
        GETPHONEVERIFICATIONCODE("/register/sendSmsCode", TAG_TYPE_INNER,
                false),
        //获取短信验证码（忘记密码）
        GETPHONEVERIFICATIONCODE_FORGET("/register/sendSmsCode", TAG_TYPE_INNER,
                false),
        //用户注册
        USER_REGISTER("/register/register", TAG_TYPE_INNER, false),
        //用户登录
        USER_LOGIN("/login/login", TAG_TYPE_INNER, false),
        //用户注销登录
        USER_LOGOUT("/login/logout", TAG_TYPE_INNER),
        //忘记密码
        FORGET_PASSWD("/password/forgotPwd", TAG_TYPE_INNER, false),
        //修改密码
        UPDATE_PASSWD("/password/setNewPwd", TAG_TYPE_INNER, false),
        //登录后修改密码
        MODIFY_PASSWD("/password/updatePwd", TAG_TYPE_INNER),
        //教师信息里的个人介绍（提交）
        COMMIT_TEACHERINFO_MSG("/teacher/saveTeacherForTeachMsg", TAG_TYPE_INNER),
        //个人信息里除了个人介绍外的信息
        COMMIT_TEACHERINFO("/teacher/saveTeacher", TAG_TYPE_INNER),
        //  推送列表
        PUSH_LIST("/pushMsg/pushMsgList", TAG_TYPE_INNER),
        //推送消息
        PUSH_TEACHER("/pushMsg/pushMsgCenter", TAG_TYPE_INNER),
        //查询教师资料
        FIND_TEACHER_INFO("/teacher/findTeacherById", TAG_TYPE_INNER),
        //上传图片
        UPLOAD_IMG("/UploadFile/servlet/", TAG_TYPE_UP),
        //提交资质
        COMMITVERTY("/teacher/commitVerify", TAG_TYPE_INNER),
        //下课
        ENDCLASS("/order/endClass", TAG_TYPE_INNER),
        //查询抢单列表
        GETDISPATCHORDERLIST("/order/getDispatchOrderList", TAG_TYPE_INNER),
        //查询教师个人订单（看课表）
        GETORDERLIST("/order/getOrderList", TAG_TYPE_INNER),
        //领取订单（教务抢单）
        RECEIVEORDER("/order/newReceiveOrder", TAG_TYPE_INNER),
        //上课
        STARTCLASS("/order/startClass", TAG_TYPE_INNER),
        //教务老师取消订单
        UNRECEIVEORDER("/order/unReceiveOrder", TAG_TYPE_INNER),
        //登录轮播图
        LUNBOTU("/login/getWheelImg", TAG_TYPE_INNER),
        //获取教务老师账户信息
        GETACCOUNT("/account/getAccount", TAG_TYPE_INNER),
        //给教务老师账户加钱，提现完成回调
        ADDACCOUNT("/account/addAccount", TAG_TYPE_INNER),
        //更改支付类型
        UPDATEACCOUNT("/account/updateAccount", TAG_TYPE_INNER),
        //提现
        WITHDRAW("/account/withdraw", TAG_TYPE_INNER),
        //版本更新
        CHECKVERSION("/versionRelease/judgeIsNewVersion", TAG_TYPE_INNER, false),


        /**
         * Ends the constant list. Each constant above uses the two- or three-argument constructor,
         * so all of them are POST, and only those passing false are exempt from login.
         */
        ;

        private String url;
        private String tagType;
        private String method;
        /**
         * True unless the constant passes false; callers read it through isNeedLogin.
         */
        private boolean needLogin;

        public boolean isNeedLogin() {
            return needLogin;
        }

        /**
         * Defaults for the common case: POST with login required.
         */
        private RequestTag(String url, String tagType) {
            this.url = url;
            this.tagType = tagType;
            this.method = POST;
            this.needLogin=true;
        }
        private RequestTag(String url, String tagType,boolean needLogin) {
            this.url = url;
            this.tagType = tagType;
            this.method = POST;
            this.needLogin=needLogin;
        }

        /**
         * Overloads for an explicit method string; the three-argument form still requires login.
         */
        private RequestTag(String url, String tagType, String method) {
            this.url = url;
            this.tagType = tagType;
            this.method = method;
            this.needLogin=true;
        }
        private RequestTag(String url, String tagType, String method,boolean needLogin) {
            this.url = url;
            this.tagType = tagType;
            this.method = method;
            this.needLogin=needLogin;
        }

        /**
         * 返回接口类型.
         *
         * @return 接口类型
         */
        public String getType() {
            return tagType;
        }

        /**
         * 返回请求方法.
         *
         * @return 请求方法
         */
        public String getMethod() {
            return method;
        }

        /**
         * 返回接口路径.
         *
         * @return 接口路径
         */
        public String value() {
            return url;
        }
    }

    /**
     * MIME strings for request or response bodies; getType returns the header value, e.g.
     * URLENCODE gives application/x-www-form-urlencoded.
     */
    public enum ContentType {
        JSON("application/json"),
        URLENCODE("application/x-www-form-urlencoded"),
        HTML("text/html"),
        XML("text/xml"),
        BINARY("application/octet-stream");

        /**
         * Package-visible and set once by the constructor.
         */
        String type;

        public String getType() {
            return type;
        }

        private ContentType(String type) {
            this.type = type;
        }
    }

    /**
     * Builds the full address from the tag's type. For example, USER_LOGIN is #inner#, giving
     * SERVER plus /app_client plus /login/login, while UPLOAD_IMG is #up#, giving SERVER plus
     * /UploadFile/servlet/. SERVER comes from the nearby.server system property and is read once
     * when this class loads. The tag and its type must be non-null.
     */
    public static String getUrl(RequestTag tag) {
        if (tag.getType().equals(TAG_TYPE_INNER))
            return ROOT + tag.value();
        else if (tag.getType().equals(TAG_TYPE_RES))
            return ROOT_RES + tag.value();
        else if (tag.getType().equals(TAG_TYPE_UP))
            return ROOT_UP + tag.value();
        else return tag.value();
    }

    /**
     * ROOT_RES already ends with a slash, so pass a relative path: img/a.png gives
     * SERVER/img/a.png, while a leading slash would produce a double slash.
     */
    public static String getImgUrl(String imgUrl) {
        return ROOT_RES + imgUrl;
    }

    /**
     * Http请求标识.
     */
    public static class RequestIdentify {
        /**
         * Required: toString, getType and getMethod all dereference it.
         */
        private RequestTag tag;
        private int httpCode;
        /**
         * Null until setURL is called; toString then prints not set.
         */
        private String requestUrl;
        private RequestParams params;

        /**
         * The HTTP code starts at 200 and stays there until setHttpCode changes it.
         */
        public RequestIdentify(RequestTag tag) {
            httpCode = 200;
            this.tag = tag;
        }

        public RequestTag getTag() {
            return tag;
        }


        public void setURL(String uri) {
            requestUrl = uri;
        }

        public void setParams(RequestParams params) {
            this.params = params;
        }

        public RequestParams getParams() {
            return params;
        }

        public int getHttpCode() {
            return httpCode;
        }

        public void setHttpCode(int httpCode) {
            this.httpCode = httpCode;
        }

        @Override
        public String toString() {
            // Reads the enum's private fields directly, which Java allows within the enclosing
            // class. An unset URL or params prints a placeholder instead of null.
            return String.format(
                    "tag:{url:%s,type:%s,method:%s,URI:%s, params:%s}",
                    tag.url,
                    tag.tagType,
                    tag.method,
                    requestUrl != null ? requestUrl : "not set",
                    params != null ? params.toString() : "no params");
        }

        public String getUri() {
            return requestUrl;
        }

        /**
         * Delegates to the tag so callers need not unwrap it.
         */
        public String getType() {
            return tag.getType();
        }

        public String getMethod() {
            return tag.getMethod();
        }
    }
}
