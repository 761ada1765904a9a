/*
 * Push constants: the app key and message secret, three click-type values (go_app, go_url,
 * go_activity) and app ID and key pairs for three vendor push channels.
 */
package com.zaldatra.bz.contants;

/**
 * @description: 友盟推送跳转参数
 */

public class UMConstant {
    public static final String Appkey = "YOUR_UMENG_APPKEY";
    public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    //点击类型
    public static final String GO_APP = "go_app";
    public static final String GO_URL = "go_url";
    public static final String GO_ACTIVITY= "go_activity";

    //小米推送
    public static final String XIAOMI_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_KEY = "YOUR_XIAOMI_APP_KEY";

    //魅族推送
    public static final String MEIZUAPPID = "YOUR_MEIZU_APP_ID";
    public static final String MEIZUAPPKEY = "YOUR_MEIZU_APP_KEY";

    //oppo
    public static final String  OPPO_APPKEY= "YOUR_OPPO_APP_KEY";
    public static final String  OPPO_APPSECRET= "YOUR_OPPO_APP_SECRET";
}
