/*
 * Builds the form parameters for each server call of the app and sends them through
 * RequestManager.requestByTag, each under its own RequestConstant.RequestTag. Every method is
 * static and keeps no state. Each one makes a fresh xUtils RequestParams, fills it with body
 * fields from its arguments, model objects or the Gl singleton, and sends it. The server's reply
 * goes to the caller's ResponseHandler. Every method sends exactly one request, except
 * commitTeacherInfo, which sends none when the teacher's info type matches none of its cases.
 */
package nearby.ddzuqin.com.nearby_course.core.request;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import nearby.ddzuqin.com.nearby_course.Gl;
import nearby.ddzuqin.com.nearby_course.app.util.FileUtil;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager.ResponseHandler;
import nearby.ddzuqin.com.nearby_course.model.Bank;
import nearby.ddzuqin.com.nearby_course.model.Teacher;
import nearby.ddzuqin.com.nearby_course.photoselector.ImageItem;
import nearby.ddzuqin.com.nearby_course.util.AppUtil;
import nearby.ddzuqin.com.nearby_course.util.LogUtil;

import org.vwork.utils.encryption.VMD5Util;

public class RequestFactory {

    public static void checkVersion(Context context ,ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The version code is read from the Gl singleton on every call and turned into a string by
        // concatenation. For example, a code of 12 is sent as "12".
        params.addBodyParameter("versionCode", Gl.getInstance().getVersionCode()+"");
        System.out.print("versionCode+...."+Gl.getInstance().getVersionCode());
        // The type field is always the fixed string "1". This method takes no argument that could
        // change it.
        params.addBodyParameter("type", "1");
        RequestManager.requestByTag(context, RequestConstant.RequestTag.CHECKVERSION, params,responseHandler);
    }
    public static void login(Context context ,String username, String passwd,ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        // The password is not sent as typed: it first goes through VMD5Util.encrypt, and the
        // result is posted instead.
        params.addBodyParameter("password", VMD5Util.encrypt(passwd));
        params.addBodyParameter("deviceType", "1");
        RequestManager.requestByTag(context, RequestConstant.RequestTag.USER_LOGIN, params,responseHandler);
    }
    public static void register(Context context ,String mobile, String passwd, String smsCode, String inviteCode, ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        // As in login, the password goes through VMD5Util.encrypt before it is posted. The invite
        // code and SMS code are passed on unchanged.
        params.addBodyParameter("password", VMD5Util.encrypt(passwd));
        params.addBodyParameter("deviceType", "1");
        params.addBodyParameter("inviteCode", inviteCode);
        params.addBodyParameter("pushId", "");
        params.addBodyParameter("smsCode", smsCode);
        RequestManager.requestByTag(context, RequestConstant.RequestTag.USER_REGISTER, params,responseHandler);
    }
    public static void getSmsCode(Context context ,String mobile,String sendType, ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Sends the same two fields as getSmsCodeForget. Only the request tag differs between the
        // two methods.
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("sendType", sendType);
        RequestManager.requestByTag(context, RequestConstant.RequestTag.GETPHONEVERIFICATIONCODE, params,responseHandler);
    }
    public static void getSmsCodeForget(Context context ,String mobile,String sendType, ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Uses the same field names as getSmsCode but the GETPHONEVERIFICATIONCODE_FORGET tag, so
        // the server tells the two flows apart by tag alone.
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("sendType", sendType);
        RequestManager.requestByTag(context, RequestConstant.RequestTag.GETPHONEVERIFICATIONCODE_FORGET, params,responseHandler);
    }
    public static void authSmscode(Context context ,String mobile,String smscode, ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // Only the mobile number and the SMS code are posted, under the FORGET_PASSWD tag. No
        // password is sent in this step.
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("smsCode", smscode);
        RequestManager.requestByTag(context, RequestConstant.RequestTag.FORGET_PASSWD, params,responseHandler);
    }
    public static void resetPassword(Context context ,String mobile,String password,String smscode, ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        // The password string is posted exactly as the caller passes it, under the UPDATE_PASSWD
        // tag.
        params.addBodyParameter("password", password);
        params.addBodyParameter("smsCode", smscode);
        RequestManager.requestByTag(context, RequestConstant.RequestTag.UPDATE_PASSWD, params,responseHandler);
    }

    //修改密码
    public static void modifyPassword(Context context ,String mobile,String oldpwd,String newpwd, ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // The old and new passwords are posted exactly as passed in, as oldPwd and newPwd,
        // together with the mobile number.
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("oldPwd", oldpwd);
        params.addBodyParameter("newPwd", newpwd);
        RequestManager.requestByTag(context, RequestConstant.RequestTag.MODIFY_PASSWD, params,responseHandler);
    }

    //退出
    public static void logout(Context context ,ResponseHandler responseHandler){
        // The params stay empty, so the USER_LOGOUT tag alone identifies this call to
        // RequestManager.
        RequestParams params = new RequestParams();
        RequestManager.requestByTag(context, RequestConstant.RequestTag.USER_LOGOUT, params,responseHandler);
    }
    //请求老师的信息
    public static void findTeacherPersonInfo(Context context ,ResponseHandler responseHandler){
        // Empty params: the teacher whose info is fetched is not named in the request body.
        RequestParams params = new RequestParams();
        RequestManager.requestByTag(context, RequestConstant.RequestTag.FIND_TEACHER_INFO, params,responseHandler);
    }
    public static void getMessages(Context context,int pageNum,int msgType,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // The page number and message type are ints, turned into strings by concatenation. For
        // example, page 3 is sent as "3".
        params.addBodyParameter("pageNum", pageNum + "");
        params.addBodyParameter("msgType", msgType + "");
        RequestManager.requestByTag(context, RequestConstant.RequestTag.PUSH_LIST, params,responseHandler);
    }
    public static void getOrders(Context context,int pageNum,int status,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // Posts to the GETDISPATCHORDERLIST tag. getDOrders sends the same fields to GETORDERLIST.
        params.addBodyParameter("pageNum", pageNum + "");
        params.addBodyParameter("status", status + "");
        RequestManager.requestByTag(context, RequestConstant.RequestTag.GETDISPATCHORDERLIST, params,responseHandler);
    }

    public static void getDOrders(Context context,int pageNum,int status,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // Same pageNum and status fields as getOrders, but sent under the GETORDERLIST tag.
        params.addBodyParameter("pageNum", pageNum + "");
        params.addBodyParameter("status", status+"");
        RequestManager.requestByTag(context, RequestConstant.RequestTag.GETORDERLIST, params,responseHandler);
    }

    public static void sendReceiveOrder(Context context,int dispatchOrderId,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // The dispatch order id is sent as a decimal string. sendUnReceiveOrder posts the same
        // field under UNRECEIVEORDER.
        params.addBodyParameter("dispatchOrderId", dispatchOrderId+"");
        RequestManager.requestByTag(context, RequestConstant.RequestTag.RECEIVEORDER, params,responseHandler);
    }

    public static void sendUnReceiveOrder(Context context,int dispatchOrderId,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // Same field as sendReceiveOrder. Only the UNRECEIVEORDER tag sets the two calls apart.
        params.addBodyParameter("dispatchOrderId", dispatchOrderId+"");
        RequestManager.requestByTag(context, RequestConstant.RequestTag.UNRECEIVEORDER, params,responseHandler);
    }

    public static void sendStartClass(Context context,int orderId,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // Posts the order id under STARTCLASS. sendEndClass posts the same field under ENDCLASS.
        params.addBodyParameter("orderId", orderId+"");
        RequestManager.requestByTag(context, RequestConstant.RequestTag.STARTCLASS, params,responseHandler);
    }

    public static void sendEndClass(Context context,int orderId,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // Same orderId field as sendStartClass, sent under the ENDCLASS tag.
        params.addBodyParameter("orderId", orderId+"");
        RequestManager.requestByTag(context, RequestConstant.RequestTag.ENDCLASS, params,responseHandler);
    }

    public static void pushMsgCenter(Context context,ResponseHandler responseHandler){
        // No body fields are sent; the PUSH_TEACHER tag alone selects the call.
        RequestParams params = new RequestParams();
        RequestManager.requestByTag(context, RequestConstant.RequestTag.PUSH_TEACHER, params,responseHandler);
    }
    /**
     * 获取账户信息
     * @param context
     * @param responseHandler
     */
    public static void getAccount(Context context,ResponseHandler responseHandler){
        // No body fields are sent; the GETACCOUNT tag alone selects the call.
        RequestParams params = new RequestParams();
        RequestManager.requestByTag(context, RequestConstant.RequestTag.GETACCOUNT, params,responseHandler);
    }

    public static void addAccount(Context context,Bank bank,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // Posts eight Bank fields. bankno is turned into a string by concatenation, and the other
        // seven are passed as the getters return them.
        params.addBodyParameter("accountName", bank.getAccountName());
        params.addBodyParameter("idNo", bank.getIdNo());
        params.addBodyParameter("bankCardNo", bank.getBankCardNo());
        params.addBodyParameter("bankno", bank.getBankno()+"");
        params.addBodyParameter("bankProvince", bank.getBankProvince());
        params.addBodyParameter("bankCity", bank.getBankCity());
        params.addBodyParameter("bank", bank.getBank());
        params.addBodyParameter("mobile", bank.getMobile());
        RequestManager.requestByTag(context, RequestConstant.RequestTag.ADDACCOUNT, params,responseHandler);
    }

    public static void updateAccount(Context context,Bank bank,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // Posts six fields, a subset of those in addAccount: accountName and idNo are not part of
        // the update.
        params.addBodyParameter("bankCardNo", bank.getBankCardNo());
        params.addBodyParameter("bankno", bank.getBankno()+"");
        params.addBodyParameter("bankProvince", bank.getBankProvince());
        params.addBodyParameter("bankCity", bank.getBankCity());
        params.addBodyParameter("bank", bank.getBank());
        params.addBodyParameter("mobile", bank.getMobile());
        RequestManager.requestByTag(context, RequestConstant.RequestTag.UPDATEACCOUNT, params,responseHandler);
    }

    public static void withdraw(Context context,String money,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // The amount goes as the caller's string, with no parsing or formatting here.
        params.addBodyParameter("money", money);
        RequestManager.requestByTag(context, RequestConstant.RequestTag.WITHDRAW, params,responseHandler);
    }
    //轮播图
    public static void getWheelImg(Context context,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // No body fields are sent; the LUNBOTU tag alone selects the call.
        RequestManager.requestByTag(context, RequestConstant.RequestTag.LUNBOTU, params,responseHandler);
    }
    //如果是老师提交免冠信息等信息接口
    public static void commitTeacherInfo(Context context,Teacher teacher,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // The teacher's info type picks which group of fields is sent and under which tag. If
        // getInfo_type() returns null, the switch throws a NullPointerException before any request
        // is made.
        switch (teacher.getInfo_type()) {
            case BASEINFO:
                params.addBodyParameter("name", teacher.getName());
                params.addBodyParameter("headPortrait", teacher.getHeadPortrait());
                // The boolean gender is sent as "1" when true and "0" when false.
                params.addBodyParameter("gender", teacher.isGender() ? "1" : "0");
                params.addBodyParameter("schoolAge", teacher.getSchoolAge() + "");
                params.addBodyParameter("idNumber", teacher.getIdNumber());
                params.addBodyParameter("graduateSchool", teacher.getGraduateSchool());
                params.addBodyParameter("enterpriseUnit", teacher.getEnterpriseUnit());
                params.addBodyParameter("selfIntroduction", teacher.getSelfIntroduction());
                // Basic info is sent under COMMIT_TEACHERINFO. The image case below uses the same
                // tag.
                RequestManager.requestByTag(context, RequestConstant.RequestTag.COMMIT_TEACHERINFO, params,responseHandler);
                break;
            case COUSEINFO:
                //课程信息
                params.addBodyParameter("teachMode", teacher.getTeachMode());
                params.addBodyParameter("teachScope", teacher.getTeachScope());
                params.addBodyParameter("teachAddress", teacher.getTeachAddress());
                params.addBodyParameter("teachType", teacher.getTeachType());
                params.addBodyParameter("tGoPrice", teacher.gettGoPrice());
                params.addBodyParameter("sGoPrice", teacher.getsGoPrice());
                params.addBodyParameter("tGoTryPrice", teacher.gettGoTryPrice());
                params.addBodyParameter("sGoTryPrice", teacher.getsGoTryPrice());
                // Course fields go under a different tag, COMMIT_TEACHERINFO_MSG. The four price
                // getters are posted as they return.
                RequestManager.requestByTag(context, RequestConstant.RequestTag.COMMIT_TEACHERINFO_MSG, params,responseHandler);
                break;
            case UPLOADIMGINFO:
                //上传图片信息
                params.addBodyParameter("credentialImg", AppUtil.listToString(teacher.getTempSelectBitmap()));
                // Each of the three image lists becomes one string parameter via
                // AppUtil.listToString.
                params.addBodyParameter("teachEnv", AppUtil.listToString(teacher.getTempEnvironmentBitmap()));
                params.addBodyParameter("otherImg", AppUtil.listToString(teacher.getTempOtherBitmap()));
                // Same tag as the basic-info case, but with only the three image fields in the
                // body.
                RequestManager.requestByTag(context, RequestConstant.RequestTag.COMMIT_TEACHERINFO, params,responseHandler);
                break;
        }
    }
    public static void commitVerty(Context context,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // No body fields are sent; the COMMITVERTY tag alone selects the call.
        RequestManager.requestByTag(context, RequestConstant.RequestTag.COMMITVERTY, params,responseHandler);
    }

    public static void uploadImg(Context context,List<ImageItem> imgs,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        if(imgs != null){
            // The loop goes over every item but attaches only some of them as file parts. The
            // request is sent even when the list is null or yields no files.
            for(int i = 0; imgs != null && i < imgs.size(); i++){
                ImageItem imageItem = imgs.get(i);
                // An item is uploaded only if it has no server path yet and has a local path.
                // Items that were already uploaded, or that have no path, are skipped.
                if(TextUtils.isEmpty(imageItem.getServerimagePath()) && !TextUtils.isEmpty(imageItem.getImagePath())){
                    File file = new File(imageItem.getImagePath());
                    // The part name uses the list index, not a running count, so skipped items
                    // leave gaps. For example, if the item at index 1 already has a server path,
                    // the parts are named file0 and file2.
                    params.addBodyParameter("file"+i, file);
                    LogUtil.e("file","file"+file.length());
                }
            }
        }
        // The request goes out with whatever parts were added, possibly none.
        RequestManager.requestByTag(context, RequestConstant.RequestTag.UPLOAD_IMG, params,responseHandler);
    }

    public static void uploadBitmaps(Context context,List<ImageItem> imgs,ResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        if(imgs != null){
            // Like uploadImg, but it uploads each item's in-memory bitmap as a stream instead of a
            // file from disk.
            for(int i = 0; imgs != null && i < imgs.size(); i++){
                ImageItem imageItem = imgs.get(i);
                // An item is uploaded only if it has no server path yet and holds a non-null
                // bitmap.
                if(TextUtils.isEmpty(imageItem.getServerimagePath()) && imageItem.getBitmap() != null){
                    InputStream in = FileUtil.BitmapInputStream(imageItem.getBitmap());
                    try {
                        // The part length is the stream's available() count. If this call throws,
                        // the item is left out of the params and the loop moves on.
                        int size = in.available();
                        params.addBodyParameter("file"+i,
                                in, size, "test.jpeg", "application/octet-stream");
                    }catch(IOException e1) {
                        // This item is dropped from the upload, while the other items are still
                        // processed.
                        e1.printStackTrace();
                        // the stream stays open on success because the upload still reads it
                        try {
                            in.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }

        }
        // Uses the same UPLOAD_IMG tag as uploadImg. Part names follow the list index here too, so
        // skipped items leave gaps.
        RequestManager.requestByTag(context, RequestConstant.RequestTag.UPLOAD_IMG, params,responseHandler);
    }
}
