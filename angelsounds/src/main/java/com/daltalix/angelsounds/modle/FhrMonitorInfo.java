/*
 * ORMLite-stored record of one fetal heart monitoring session, holding file paths for its data and
 * recording, the measured values, and upload state. The row key is addTime, while id holds a
 * separate value whose zero means not uploaded. getPregnancyWeekStr turns pregnantDays into
 * display text and shows nothing when the value is unset.
 */
package com.daltalix.angelsounds.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.daltalix.angelsounds.util.DensityUtil;

import java.io.Serializable;

//胎动计数时获取的数据信息
@DatabaseTable
public class FhrMonitorInfo implements Serializable {
    /**
     * This is not the row key: it stays 0 until set, and unUpload reads 0 as not yet uploaded.
     */
    @DatabaseField
    private long id;//标识id

    @DatabaseField
    private String recordFiles;//胎心监测产生的数据文件名

    @DatabaseField
    private String rawFiles;//原始数据文件

    @DatabaseField
    private String fhrFilePath;// string 路径 存放着统一的的数据,胎心、宫缩、胎动点 json格式存放

    @DatabaseField
    private String tocoFilePath;// string 路径 宫缩原始数据电平“0”、“1”json格式存放

    @DatabaseField
    private String voicePath;// string 录音文件路径存储内部目录

    /**
     * Stored as given; getPregnancyWeekStr treats 0 as unset.
     */
    @DatabaseField
    private int pregnantDays;// int 怀孕多少天

    @DatabaseField
    private int testTime;// int 检测时长，单位 秒

    @DatabaseField
    private String uterusRecord;// string 宫缩相关字段

    @DatabaseField
    private String fetalMoveValue;// string 胎动时间点列表

    @DatabaseField
    private int averageRate;// int 平均心率

    @DatabaseField
    private int fetalMoveTimes;// int 胎动次数

    /**
     * The primary key column, so records saved with the same millisecond value map to the same
     * row.
     */
    @DatabaseField(id = true)
    private long addTime;//添加时间，long，毫秒

    @DatabaseField
    private String shareUrl;//String 分享报告网址

    @DatabaseField
    private boolean service;//boolean 是否图表上传服务器

    @DatabaseField
    private long userId;//用户ID，默认为0，未登陆的用户数据


    /**
     * @return 孕周字符串，怀孕天数为0时返回空字符串
     */
    public String getPregnancyWeekStr() {
        // 0 is the unset default and gives no week text; every other value, including a negative
        // one, goes to formatPregnancyDays.
        if (pregnantDays == 0) { //空时不显示
            return "";
        } else {
            return DensityUtil.formatPregnancyDays(pregnantDays);
        }
    }


    /**
     * 是否未上传服务器
     *
     * @return true表示未上传
     */
    public boolean unUpload() {
        // Depends only on id, not on the service flag.
        return id == 0;
    }

    /**
     * Plain accessors follow; ORMLite reads and writes the annotated fields directly rather than
     * through them.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRecordFiles() {
        return recordFiles;
    }

    public void setRecordFiles(String recordFiles) {
        this.recordFiles = recordFiles;
    }

    public String getRawFiles() {
        return rawFiles;
    }

    public void setRawFiles(String rawFiles) {
        this.rawFiles = rawFiles;
    }

    public String getFhrFilePath() {
        return fhrFilePath;
    }

    public void setFhrFilePath(String fhrFilePath) {
        this.fhrFilePath = fhrFilePath;
    }

    public String getTocoFilePath() {
        return tocoFilePath;
    }

    public void setTocoFilePath(String tocoFilePath) {
        this.tocoFilePath = tocoFilePath;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public int getPregnantDays() {
        return pregnantDays;
    }

    public void setPregnantDays(int pregnantDays) {
        this.pregnantDays = pregnantDays;
    }

    public int getTestTime() {
        return testTime;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public String getUterusRecord() {
        return uterusRecord;
    }

    public void setUterusRecord(String uterusRecord) {
        this.uterusRecord = uterusRecord;
    }

    public String getFetalMoveValue() {
        return fetalMoveValue;
    }

    public void setFetalMoveValue(String fetalMoveValue) {
        this.fetalMoveValue = fetalMoveValue;
    }

    public int getAverageRate() {
        return averageRate;
    }

    public void setAverageRate(int averageRate) {
        this.averageRate = averageRate;
    }

    public int getFetalMoveTimes() {
        return fetalMoveTimes;
    }

    public void setFetalMoveTimes(int fetalMoveTimes) {
        this.fetalMoveTimes = fetalMoveTimes;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean getService() {
        return service;
    }

    public void setService(boolean service) {
        this.service = service;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
