/*
 * Holds the signed-in teacher's profile, balances, prices and image lists as one process-wide
 * object, persisted to a file through Java serialization. shareInstance creates the shared object
 * on first use and swaps in the copy read from the file if one is found. loginSuccess installs a
 * supplied user, and the update and logout methods change fields and write the shared object back
 * through save. Several getters also rewrite their backing string in place, so merely reading a
 * value can change what is saved next.
 */
package nearby.ddzuqin.com.nearby_course.model;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;

import nearby.ddzuqin.com.nearby_course.Gl;
import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.app.util.FileUtil;
import nearby.ddzuqin.com.nearby_course.util.LogUtil;

public class User implements Serializable {

    /**
     * The single shared object. As a static field it is not part of the serialized form, and
     * initValue can replace it, so any reference taken earlier may no longer be the shared one.
     */
    private static User userInstance = null;

    private int teacherId;
    private String token;
    private boolean newMsgStatus;
    /**
     *  0-创建不完整，1-待审核，2-审核通过，3-审核未通过
     */
    private int status;
    private double accountBalance;
    private double freezenMoney;

    public double getFreezenMoney() {
        return freezenMoney;
    }

    public void setFreezenMoney(double freezenMoney) {
        this.freezenMoney = freezenMoney;
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(double accountBalance) {
        this.accountBalance = accountBalance;
    }

    /**
     * 头像
     */
    private String headPortrait;
    /**
     * 姓名
     */
    private String name;
    /**
     * 性别
     */
    private boolean gender;
    /**
     * 证件类型
     */
    private String idType;
    /**
     * 证件号
     */
    private String idNumber;
    /**
     * 所属学校
     */
    private String graduateSchool;
    /**
     * 最高学历
     */
    private String degree;

    private  String enterpriseUnit;

    /*
        教学地址
     */
    private String teachAddress;
    /*
     *教学范围
     */
    private String teachScope;
    /**
     * 教学类型
     */
    private  String teachType;

    public String getSelfIntroduction() {
        return selfIntroduction;
    }

    public void setSelfIntroduction(String selfIntroduction) {
        this.selfIntroduction = selfIntroduction;
    }

    public String getEnterpriseUnit() {
        return enterpriseUnit;
    }

    public void setEnterpriseUnit(String enterpriseUnit) {
        this.enterpriseUnit = enterpriseUnit;
    }

    public String getTeachAddress() {
        return teachAddress;
    }

    public void setTeachAddress(String teachAddress) {
        this.teachAddress = teachAddress;
    }

    public String getTeachScope() {
        return teachScope;
    }

    public void setTeachScope(String teachScope) {
        this.teachScope = teachScope;
    }

    public String getTeachType() {
        return teachType;
    }

    public void setTeachType(String teachType) {
        this.teachType = teachType;
    }

    /**  单个教学价格(1小时)--老师*/
    private String tGoPrice;
    /**  试讲价格 老师 */
    private String tGoTryPrice;
    /**  单个教学价格(1小时)   学生 */
    private String sGoPrice;
    /**  试讲价格   学生 */
    private String sGoTryPrice;
    /**
     * 自我介绍
     */
    private String selfIntroduction;

    public String getTeachMode() {
        return teachMode;
    }

    public void setTeachMode(String teachMode) {
        this.teachMode = teachMode;
    }

    private String teachMode;


    /**
     * Cached result of getTeacheEnvImgs. The setter can also assign it directly, and it is
     * returned unchanged while teachEnv is null or empty.
     */
    private String[] teacheEnvImgs;

    public String[] getCrendentImgs() {
        // Splits the comma-separated credentialImg into credentImgs. One trailing comma is first
        // removed and written back, so "a.jpg,b.jpg," becomes {"a.jpg","b.jpg"}, and a value with
        // no comma becomes a one-element array. When credentialImg is null or empty, the previous
        // credentImgs is returned, which may be null. A leading comma yields an empty first
        // element.
        if (!TextUtils.isEmpty(credentialImg)) {
            if (credentialImg.contains(",")) {
                if (credentialImg.endsWith(",")) {
                    credentialImg = credentialImg.substring(0, credentialImg.length() - 1);
                }
                credentImgs = credentialImg.split(",");
            } else {
                credentImgs = new String[1];
                credentImgs[0] = credentialImg;
            }
        }
        return credentImgs;
    }

    public void setCredentImgs(String[] credentImgs) {
        this.credentImgs = credentImgs;
    }

    /**
     * 学历证书。（身份证、毕业证）
     */
    private String credentialImg;

    /**
     * 开始教学的时间。--转化
     */
    private String schoolAge;

    private String balance;
    /**
     * 上课的环境logo
     */
    private String teachEnv;


    public String[] getTeacheEnvImgs() {
        // Same parsing as getCrendentImgs, applied to teachEnv and cached in teacheEnvImgs.
        if (!TextUtils.isEmpty(teachEnv)) {
            if (teachEnv.contains(",")) {
                if (teachEnv.endsWith(",")) {
                    teachEnv = teachEnv.substring(0, teachEnv.length() - 1);
                }
                teacheEnvImgs = teachEnv.split(",");
            } else {
                teacheEnvImgs = new String[1];
                teacheEnvImgs[0] = teachEnv;
            }
        }
        return teacheEnvImgs;
    }

    /**
     * 状态显示
     * @return
     */
    public String getStatusShow() {
        // Codes 0, 2 and 3 all map to title_status_edit and 1 maps to title_status_check; any
        // other code returns the empty string. The text is looked up from string resources on each
        // call.
        String show = "";
        switch (status) {
            case 0:
                show = Gl.ct().getResources().getString(R.string.title_status_edit);
                break;
            case 1:
                show = Gl.ct().getResources().getString(R.string.title_status_check);
                break;
            case 2:
                show = Gl.ct().getResources().getString(R.string.title_status_edit);

                break;
            case 3:
                show = Gl.ct().getResources().getString(R.string.title_status_edit);
                break;
        }
        return  show;
    }

    public String getTeachEnv() {
       return teachEnv;
    }

    public void setTeacheEnvImgs(String[] teacheEnvImgs) {
        this.teacheEnvImgs = teacheEnvImgs;
    }

    public String[] getOtherImgs() {
        // Same parsing again, for otherImg into otherImgs.
        if (!TextUtils.isEmpty(otherImg)) {
            if (otherImg.contains(",")) {
                if (otherImg.endsWith(",")) {
                    otherImg = otherImg.substring(0, otherImg.length() - 1);
                }
                otherImgs = otherImg.split(",");
            } else {
                otherImgs = new String[1];
                otherImgs[0] = otherImg;
            }
        }
        return otherImgs;
    }

    private String[] otherImgs;

    public void setOtherImgs(String[] otherImgs) {
        this.otherImgs = otherImgs;
    }

    /***
     * 上课等级
     */
    private String proRank;

    public void setTeachEnv(String teachEnv) {
        this.teachEnv = teachEnv;
    }
    /**
     * 其他证件，多个用,
     */
    private String otherImg;    public String getOtherImg() {
        return otherImg;
    }

    public void setOtherImg(String otherImg) {
        this.otherImg = otherImg;
    }

    /**
     * All non-transient instance fields, including password and token, belong to the serialized
     * form that save hands to FileUtil.
     */
    private String mobile;
    private String username;
    private String password;
    private boolean deleted;
    private boolean blackList;
    private String createTime;
    private String inviteCode;
    private String longitude;
    private String latitude;
    private int deviceType;
    private String[] credentImgs;

    public String getSchoolAge() {
        return schoolAge;
    }

    public void setSchoolAge(String schoolAge) {
        this.schoolAge = schoolAge;
    }

    public String getProRank() {
        return proRank;
    }

    public void setProRank(String proRank) {
        this.proRank = proRank;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * 当前订单总数
     */
    private String orderCount;
    /**
     * 评分
     */
    private String totalScore;


    /**
     * Maps stored status codes to states. getStatus also folds 4 into UNCHECK and 5 into
     * UNCHECKED, and any other code, including negatives, falls back to FIRST.
     */
    public enum STATUS {
        FIRST(0),  //创建不完整
        UNCHECK(1),
        CHECKED(2)
        ,UNCHECKED(3);
        private int status;

        STATUS(int status) {
            this.status = status;
        }

        public static STATUS getStatus(int status) {
            STATUS s = FIRST;
            switch (status) {
                case 0:
                    s = FIRST;
                    break;
                case 1:
                    s = UNCHECK;
                    break;
                case 2:
                    s = CHECKED;
                    break;
                case 3:
                    s = UNCHECKED;
                    break;
                case 4:
                    s = UNCHECK;
                    break;
                case 5:
                    s = UNCHECKED;
                    break;
            }
            return s;
        }
    }

    /**
     * Synchronized so two threads cannot both see null and build separate instances. On first use,
     * a blank User calls load(), which may replace userInstance with the object read from the
     * file. The return reads the static field again, so the loaded object rather than the blank
     * one comes back.
     */
    public synchronized static User shareInstance() {

        if (userInstance == null) {
            userInstance = new User();
            userInstance.load();
        }
        userInstance.toString();
        return userInstance;
    }


    public boolean hasLogin()
    {
        // Login is judged only by a non-null, non-empty token; logout sets it to the empty string,
        // so this becomes false.
        return !TextUtils.isEmpty(token);
    }

    /**
     * 从文件重新加载用户信息
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void load() {
        // ret turns false only when reading or the cast throws, and the blank instance then
        // remains shared. A null result still logs success but keeps the blank instance, because
        // initValue ignores null. A saved Teacher passes the cast, since it extends User.
        boolean ret = true;
        try {
            User loadUser = (User) FileUtil.readObjectFromFile(getFilePath());
            initValue(loadUser);
        } catch (Exception e)
        {
            e.printStackTrace();
            ret = false;
        }
        if (ret)
        {
            LogUtils.d("load user  ok");
        }else {
            LogUtils.d("load user error");
        }
    }

    /**
     * Replaces the shared reference instead of copying fields into this object, so afterwards this
     * and userInstance may be different objects; null leaves it as it was.
     */
    private void initValue(User loadUser)
    {
        if (loadUser != null)
        {
            userInstance=loadUser;
        }
    }

    /**
     * 登录成功后用户信息的赋值保存
     * @param user
     */
    public void loginSuccess(User user){
        // The given user becomes the shared instance and save then writes it; a null user leaves
        // the previous instance, which is saved again. The log line uses the default toString, so
        // it shows no field values.
        initValue(user);
         save();
        LogUtil.d("user:",userInstance.toString());
    }

    public void logout()
    {
        // Only token and username are cleared, and the rest of the profile stays in memory and in
        // the file. Called on an object other than the shared one, these cleared fields are not
        // what save writes.
        token = "";
        username="";
        save();
    }


    public void save()
    {
        try {
            // Always writes the static shared instance, not this, under the fixed name from
            // getFilePath. Failures are printed and swallowed, so callers cannot tell whether the
            // write happened.
            FileUtil.saveObject2File(getFilePath(), userInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getFilePath()
    {
        // load and save both use this one name, which is how a saved user is found again on a
        // later load.
        return "userinfo";
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public void setGraduateSchool(String graduateSchool) {
        this.graduateSchool = graduateSchool;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public int getTeacherId() {
        return teacherId;
    }

    /**
     * Despite its name, this sets teacherId, the value returned by getTeacherId.
     */
    public void setId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGender() {
        return gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getCredentialImg() {
        return credentialImg;
    }

    public void setCredentialImg(String credentialImg) {
        this.credentialImg = credentialImg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public String getBalance() {
        // Drops the decimal part and stores the result without rounding, so "120.50" becomes "120"
        // and "99.99" becomes "99".
        if (!TextUtils.isEmpty(balance) && balance.contains(".")) {
            balance = balance.substring(0, balance.indexOf("."));
        }
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Autoboxes the primitive field. setDeleted and setBlackList unbox their argument, so passing
     * null throws NullPointerException.
     */
    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getBlackList() {
        return blackList;
    }

    public void setBlackList(Boolean blackList) {
        this.blackList = blackList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }

    private String pushId;


    @Override
    public String toString() {
        // Delegates to Object.toString, so logs show only the class name and hash code, never
        // field values.
        return super.toString();
    }


    public String gettGoPrice() {
        // If the value has a dot, it and the digits after it are dropped and the field is
        // overwritten. For example "80.00" becomes "80". A second call sees no dot and returns it
        // unchanged. The other three price getters do the same.
        if (!TextUtils.isEmpty(tGoPrice)) {
            if (tGoPrice.contains(".")) {
                tGoPrice = tGoPrice.substring(0, tGoPrice.indexOf("."));
            }
        }
        return tGoPrice;
    }

    public void settGoPrice(String tGoPrice) {
        this.tGoPrice = tGoPrice;
    }

    public String getsGoPrice() {
        if (!TextUtils.isEmpty(sGoPrice)) {
            if (sGoPrice.contains(".")) {
                sGoPrice = sGoPrice.substring(0, sGoPrice.indexOf("."));
            }
        }
        return sGoPrice;
    }

    public void setsGoPrice(String sGoPrice) {
        this.sGoPrice = sGoPrice;
    }

    public String gettGoTryPrice() {
        if (!TextUtils.isEmpty(tGoTryPrice)) {
            if (tGoTryPrice.contains(".")) {
                tGoTryPrice = tGoTryPrice.substring(0, tGoTryPrice.indexOf("."));
            }
        }
        return tGoTryPrice;
    }

    public void settGoTryPrice(String tGoTryPrice) {
        this.tGoTryPrice = tGoTryPrice;
    }

    public String getsGoTryPrice() {
        if (!TextUtils.isEmpty(sGoTryPrice)) {
            if (sGoTryPrice.contains(".")) {
                sGoTryPrice = sGoTryPrice.substring(0, sGoTryPrice.indexOf("."));
            }
        }
        return sGoTryPrice;
    }

    public void setsGoTryPrice(String sGoTryPrice) {
        this.sGoTryPrice = sGoTryPrice;
    }

    public boolean getNewMsgStatus() {
        return newMsgStatus;
    }

    public void setNewMsgStatus(boolean newMsgStatus) {
        this.newMsgStatus = newMsgStatus;
    }


    public  void updateImgs(String cerImgs,String envirImgs,String otherImgs){
        // Writes through the shared instance rather than this, then saves it. The comma lists
        // stored here are what the three image-array getters later split, but if a new list is
        // null or empty, that getter keeps returning the array parsed earlier.
        userInstance.setCredentialImg(cerImgs);
        userInstance.setTeachEnv(envirImgs);
        userInstance.setOtherImg(otherImgs);
         save();
    }
    public  void updateBaseInfo(String headPortrait,String name,boolean gender, String schoolAge, String idNumber,String graduateSchool,String enterpriseUnit,String selfIntroduction){
        // Sets the base profile fields on the shared instance and saves once after all of them are
        // assigned.
        userInstance.setHeadPortrait(headPortrait);
        userInstance.setName(name);
        userInstance.setGender(gender);
        userInstance.setSchoolAge(schoolAge);
        userInstance.setIdNumber(idNumber);
        userInstance.setGraduateSchool(graduateSchool);
        userInstance.setEnterpriseUnit(enterpriseUnit);
        userInstance.setSelfIntroduction(selfIntroduction);
         save();
    }
    public  void updateCourseInfo(String headPortrait,String name,String gender,String schoolAge,
                                  String proRank,String teacheMode,String teachScope,String teacheAddress,
                                  String teachType,String sGoTryPrice,String sGoPrice,String tGoTryPrice,String tGoPrice){
        // Stores teach mode, scope, address, type and the four prices on the shared instance, then
        // saves. Prices are stored as given; the decimal part is cut only when a price getter is
        // later read.
        userInstance.setTeachMode(teacheMode);
        userInstance.setTeachScope(teachScope);
        userInstance.setTeachAddress(teacheAddress);
        userInstance.setTeachType(teachType);

        userInstance.setsGoTryPrice(sGoTryPrice);
        userInstance.setsGoPrice(sGoPrice);
        userInstance.settGoTryPrice(tGoTryPrice);
        userInstance.settGoPrice(tGoPrice);
         save();
    }
    public  void updateStatus(int status){
        // Sets the review status code, interpreted by STATUS and getStatusShow, and saves it
        // immediately.
        userInstance.setStatus(status);
        save();
    }
}
