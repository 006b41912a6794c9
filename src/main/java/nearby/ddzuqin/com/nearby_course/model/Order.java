/*
 * Serializable value object for one order, holding booking time, teaching scope and address, mode
 * and type codes, a code string, amount, hours and timestamps. Each field sits behind a plain
 * getter and setter with no checks. Being Serializable lets it go through Java serialization or be
 * passed between Android components. Nothing here converts or validates values, so times and
 * amounts keep whatever format the producer used.
 */
package nearby.ddzuqin.com.nearby_course.model;

import java.io.Serializable;

public class Order  implements Serializable{
    private int orderId;
    private String classTime;
    /**
     * Order type, status, teach mode and teach type are raw int codes whose meanings are not
     * defined in this class, so they must stay in step with whatever produces them.
     */
    private int orderType;
    private int status;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getClassHour() {
        return classHour;
    }

    public void setClassHour(String classHour) {
        this.classHour = classHour;
    }

    private String teachScope;
    private String classAddress;
    /**
     * 教学模式
     */
    private int teachMode;
    /**
     * 教学类型
     */
    private int teachType;

    /**
     * 工单编号
     */
    private String code;

    private String createTime;
    private String updateTime;

    /**
     * Amount and class hours are strings, so no parsing or rounding happens here; callers that
     * need numbers must parse them and handle bad formats themselves.
     */
    private String amount;
    private  String classHour;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getTeachType() {
        return teachType;
    }

    public void setTeachType(int teachType) {
        this.teachType = teachType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTeachMode() {
        return teachMode;
    }

    public void setTeachMode(int teachMode) {
        this.teachMode = teachMode;
    }

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }

    public String getTeachScope() {
        return teachScope;
    }

    public void setTeachScope(String teachScope) {
        this.teachScope = teachScope;
    }

    public String getClassAddress() {
        return classAddress;
    }

    public void setClassAddress(String classAddress) {
        this.classAddress = classAddress;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }


    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }


    /**
     * Builds a log string with twelve fields in the order shown, from orderId to status; orderType
     * does not appear, and null strings print as the text null.
     */
    @Override
    public String toString() {
        return "Order{" +
                "orderId=" + orderId +
                ", classTime='" + classTime + '\'' +
                ", teachScope='" + teachScope + '\'' +
                ", classAddress='" + classAddress + '\'' +
                ", teachMode=" + teachMode +
                ", teachType=" + teachType +
                ", code='" + code + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", amount=" + amount +
                ", classHour='" + classHour + '\'' +
                ", status=" + status +
                '}';
    }
}
