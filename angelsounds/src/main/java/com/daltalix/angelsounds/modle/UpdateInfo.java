/*
 * Version update details for the Android and iOS apps, with names, version numbers, remarks,
 * download link and forced-update flag.
 */
package com.daltalix.angelsounds.modle;

/**
 * 版本更新相关信息
 */
public class UpdateInfo {
    public String androidName;
    public int androidNum;
    public String androidRemarks;
    public int appType;
    public String createDate;
    public String downUrl;
    public String enAndroidRemarks;
    public int forcedUpdate;// 是否强制更新
    public String iosName;
    public int iosNum;
    public String iosRemarks;
    public long updateTime;// 服务器时间

}
