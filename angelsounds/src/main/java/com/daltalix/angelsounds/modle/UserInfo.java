/*
 * ORMLite-stored user profile that also works out pregnancy progress from the due date. The due
 * date is kept twice, as a yyyy-MM-dd string and as milliseconds: setExpectedDate updates the
 * milliseconds from the string, and getExpectedDate fills in a missing string from the
 * milliseconds. getPregnancyDay counts the days since a point 280 days before the due date, caches
 * the count in pregnancyDays and returns it formatted. getPregnantDays runs that count only while
 * the cached value is 0.
 */
package com.daltalix.angelsounds.modle;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.daltalix.angelsounds.util.DateUtils;
import com.daltalix.angelsounds.util.DensityUtil;

import java.io.Serializable;

/**
 * 用户信息
 */
@DatabaseTable
public class UserInfo implements Serializable {

    /**
     * Primary key supplied by the caller, not generated by the database.
     */
    @DatabaseField(id = true)
    private long id;  //用户标识ID

    // 预产期时间，毫秒
    @DatabaseField
    private long expectedDateOfConfinement;

    @DatabaseField
    private int status;// 孕周状态

    @DatabaseField
    private String expectedDate;// 预产期 格式“yyyy-MM-dd”

    @DatabaseField
    private int pregnantWeek;// 孕周

    @DatabaseField
    private int pregnantStage;// 孕期状态

    @DatabaseField
    private String passWord;
    @DatabaseField
    private String userImg;
    @DatabaseField
    private String openId;
    @DatabaseField
    private String email;

    @DatabaseField
    private String nickName;
    @DatabaseField
    private long country;
    @DatabaseField
    //    用户类型
    private int userType;
    @DatabaseField
    private boolean login;
    @DatabaseField
    private int age;

    /**
     * A persisted cache: once non-zero, it is returned as is and not recounted, even as days pass
     * or the due date changes.
     */
    @DatabaseField
    private int pregnancyDays;// 怀孕天数，计算后才有值


    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getPregnantWeek() {
        return pregnantWeek;
    }

    public void setPregnantWeek(int pregnantWeek) {
        this.pregnantWeek = pregnantWeek;
    }

    /*
      返回怀孕天数，尚未计算时先计算
     */
    public int getPregnantDays() {
        // A count of 0 is recomputed on every call, because it cannot be told apart from a count
        // that was never taken.
        if (pregnancyDays == 0) { //第一次进来，计算赋值下
            getPregnancyDay();
        }
        return pregnancyDays;
    }

    //计算并返回孕周天数字符串
    public String getPregnancyDay() {
        // Rebuilds the milliseconds from the string when they are 0; if the string is null as
        // well, they stay 0, and the method returns an empty string and leaves pregnancyDays
        // untouched.
        if (0 == expectedDateOfConfinement) {
            //预产期毫秒值为空时，由预产期字符串更新
            setExpectedDate(expectedDate);
        }
        String conn = "";
        if (0 != expectedDateOfConfinement) {
            long daliy = 24192000000L;//280天的毫秒数
            long toDay = 86400000L;
            long pre = expectedDateOfConfinement - daliy;
            long now = System.currentTimeMillis();
            // With the due date 100 days ahead, pre lies 180 days in the past, temp spans 180 days
            // and day is 180; the division drops any partial day, and a due date more than 280
            // days ahead gives a negative count.
            long temp = now - pre;

            //计算差距天数
            int day = (int) (temp / toDay);
            pregnancyDays = day;

            conn = DensityUtil.formatPregnancyDays(day);

        }

        return conn;
    }

    /**
     * @return long 预产期时间
     */
    public long getExpectedDateOfConfinement() {
        return expectedDateOfConfinement;
    }

    public void setExpectedDateOfConfinement(long expectedDateOfConfinement) {
        this.expectedDateOfConfinement = expectedDateOfConfinement;
    }

    /**
     * @return int 孕期状态
     */
    public int getPregnantStage() {
        return pregnantStage;
    }

    public void setPregnantStage(int pregnantStage) {
        this.pregnantStage = pregnantStage;
    }

    /**
     * @return string 用户头像地址
     */
    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    /**
     * @return boolen 是否登录
     */
    public boolean getLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /**
     * @return int 用户类型
     */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * @return string 密码
     */
    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    /**
     * @return int 状态
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return 预产期 yyyy-MM-dd
     */
    public String getExpectedDate() {
        // The string is rebuilt only when it is empty and the milliseconds are positive, and the
        // result is kept in the field.
        if (TextUtils.isEmpty(expectedDate)
                && expectedDateOfConfinement > 0) {
            expectedDate = DateUtils.formatDate(expectedDateOfConfinement);
        }
        return expectedDate;
    }

    public void setExpectedDate(String expectedDate) {
        this.expectedDate = expectedDate;
        // A null string leaves the milliseconds as they were, so getExpectedDate can later rebuild
        // the string from them.
        if (null != this.expectedDate) {
            //更新存储long数据
            expectedDateOfConfinement = DateUtils.parseDate(this.expectedDate);
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
