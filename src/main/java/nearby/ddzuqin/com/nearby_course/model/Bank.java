/*
 * Plain holder of a bank card's fields, each read and written through its own getter and setter
 * with no checks.
 */
package nearby.ddzuqin.com.nearby_course.model;

import java.io.Serializable;

/**
 * Bank card bound to the teacher's account, as account/getAccount returns it. It travels to the
 * update screen as an Intent extra, hence Serializable.
 */
public class Bank implements Serializable {
    /**
     * String fields stay null until set, and nothing here validates or formats them. Without a
     * declared serialVersionUID, Java derives one from the class's members, so both ends of a
     * serialized copy need this same class shape.
     */
    private String accountName;
    private String idNo;
    private String bankCardNo;
    /**
     * Index into the bank name and icon arrays of MyAccountActivity.
     */
    private int bankno;
    private String bankProvince;
    private String bankCity;
    private String bank;
    private String mobile;
    /**
     * 1-审核中，2-审核通过，3-审核未通过
     */
    private int status;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    /**
     * bankno is an int and starts at 0 when never set, so an unset value cannot be told from a
     * real 0.
     */
    public int getBankno() {
        return bankno;
    }

    public void setBankno(int bankno) {
        this.bankno = bankno;
    }

    public String getBankProvince() {
        return bankProvince;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns 0 when the status was never set, a value outside the codes listed on the field.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
