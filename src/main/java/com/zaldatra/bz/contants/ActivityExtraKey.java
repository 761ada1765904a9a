/*
 * Keys for intent extras passed between activities; the code that puts an extra and the code that
 * reads it must use the same constant.
 */
package com.zaldatra.bz.contants;

/**
 * @description: activity获取Intent 传递数据参数
 */

public class ActivityExtraKey {
    public static final String FROM_ACTIVITY = "FROM_ACTIVITY";
    public static final String NAME = "NAME";
    public static final String AGE = "AGE";
    /**
     * Lookups use the string value, not the constant name: H5_KEY, MINGJU and SIX map to lowercase
     * or mixed-case values, unlike most keys here.
     */
    public static final String H5_KEY= "h5_key";
    //对照看分析
    public static final String H5_KEY_FROM = "H5_KEY_FROM";
    public static final String MINGJU = "mingJu";
    public static final String SIX = "six";
     //对照数
    public static final String COMPARE_COUNT = "COMPARE_COUNT";
    //微信是否绑定
    public static final String IS_WECHAT_BIND = "IS_WECHAT_BIND";
    //排盘信息
    public static final String STARTPAN_INFO = "STARTPAN_INFO";
    //登录跳转key LOGIN_FROM
    public static final String LOGIN_FROM = "LOGIN_FROM";
    //生成长图地址
    public static final String SHARE_PICTURE_PATH = "SHARE_PICTURE_PATH";
    //下载地址
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
    //搜索标签名字集合
    public static final String _SEARCH_LABEL_NAMES = "_SEARCH_LABEL_NAMES";
    /**
     * Search labels travel as three separate extras: names, IDs and short names.
     */
    public static final String _SEARCH_LABEL_IDS = "_SEARCH_LABEL_IDS";
    public static final String _SEARCH_LABEL_SHORT_NAMES = "_SEARCH_LABEL_SHORT_NAMES";
    //对比字符串
    public static final String COMPARE_TYPE = "COMPARE_TYPE";
    public static final String WANNIANLISIZHU_SELETED_DATE = "WANNIANLISIZHU_SELETED_DATE";

}
