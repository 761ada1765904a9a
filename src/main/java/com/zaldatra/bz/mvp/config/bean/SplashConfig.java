/*
 * Serializable data holder for one splash or banner entry. It carries display type, sort and name
 * fields, several image URLs, a jump URL, channel include and exclude strings, a version string
 * and a start and end time. Beyond the getters and setters, two checks compare the current time in
 * seconds with that window: one asks whether the entry is showing now, the other whether it is
 * still worth downloading.
 */
package com.zaldatra.bz.mvp.config.bean;

import java.io.Serializable;

public class SplashConfig implements Serializable {

    private String Type;
    private String ShowType;
    private String BannerSort;
    private String BannerChannel;
    private String NotShowChannel;
    private String BannerName;
    private String PicUrl;
    private String XPicUrl;
    private String NewBannerPicUrl;
    private String JumpUrl;
    private String PicId;
    /**
     * Both window bounds are compared with seconds since the epoch in isTime and needDownload, so
     * they must be given in seconds, not milliseconds.
     */
    private long EndTime;
    private String ShowVersion;
    private long StartTime;

    public String getShowType() {
        return ShowType;
    }

    public void setShowType(String showType) {
        ShowType = showType;
    }

    public String getBannerName() {
        return BannerName;
    }

    public void setBannerName(String bannerName) {
        BannerName = bannerName;
    }

    public String getJumpUrl() {
        return JumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        JumpUrl = jumpUrl;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long startTime) {
        StartTime = startTime;
    }

    public String getShowVersion() {
        return ShowVersion;
    }

    public void setShowVersion(String showVersion) {
        ShowVersion = showVersion;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long endTime) {
        EndTime = endTime;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public String getXPicUrl() {
        return XPicUrl;
    }

    public void setXPicUrl(String XPicUrl) {
        this.XPicUrl = XPicUrl;
    }

    public String getNewBannerPicUrl() {
        return NewBannerPicUrl;
    }

    public void setNewBannerPicUrl(String newBannerPicUrl) {
        NewBannerPicUrl = newBannerPicUrl;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getPicId() {
        return PicId;
    }

    public void setPicId(String picId) {
        PicId = picId;
    }

    public String getBannerSort() {
        return BannerSort;
    }

    public void setBannerSort(String bannerSort) {
        BannerSort = bannerSort;
    }

    public String getBannerChannel() {
        return BannerChannel;
    }

    public void setBannerChannel(String bannerChannel) {
        BannerChannel = bannerChannel;
    }

    public String getNotShowChannel() {
        return NotShowChannel;
    }

    public void setNotShowChannel(String notShowChannel) {
        NotShowChannel = notShowChannel;
    }

    /**
     * 是否在时间内
     */
    public boolean isTime() {
        // Dividing by 1000 turns milliseconds into seconds. Both ends are inclusive: with start
        // 100 and end 200, a current time of 200 is true and 201 is false. With both bounds left
        // at 0, any present time is false.
        long currentTime = System.currentTimeMillis() / 1000;
        if (StartTime <= currentTime && currentTime <= EndTime) {
            return true;
        }
        return false;

    }

    /**
     * 是否需要下载
     */
    public boolean needDownload() {
        // Only the end is checked, so an entry whose start is still in the future already counts;
        // with end 0 the result is false.
        long currentTime = System.currentTimeMillis() / 1000;
        if (currentTime <= EndTime) {
            return true;
        }
        return false;
    }
}
