/*
 * Holds the static settings that MainApplication copies into its AppConfig and into the sharing
 * setup. The fields are not final, so a change only takes effect if it is made before
 * MainApplication.initSdks or the application constructor reads it. isDebug mirrors the
 * BuildConfig flag, so debug or release behavior follows from the build type.
 */
package com.ixbevan.app.oledu;

public class AppConstants {

    /**
     * 是否是调试模式
     **/
    public static boolean isDebug = BuildConfig.isDebug;
    /**
     * 应用标识
     **/
    public static String xCode = "YOUR_X_CODE";
    /**
     * 打包日期
     **/
    public static String buildAt = "";
    /**
     * 服务器地址
     */
    public static String serverIp = "aHR0cHM6Ly9oeS5odWFpc2hpMzYwLmNu";
    /**
     * serverIp is copied to config.ip and this value to config.ip2, both unchanged, by initSdks.
     */
    public static String backupServerIp = "aHR0cDovL2FwaWtreGwuaHVsdW9ib3hpYW9zaHVvLmNvbQ==";
    /**
     * 第三方SDK
     */
    public static String thirdPartySdks = "weixin,alipay_sdk,google";
    /**
     * umeng统计的key
     */
    public static String umengKey = "YOUR_UMENG_APP_KEY";
    /**
     * 在使用系统通知时属性
     * 通知数量
     */
    public static int notificationCount = 3;
    /**
     * 在使用系统通知时属性
     * 通知消息上显示的小图标
     */
    public static int notificationIcon = R.mipmap.ic_launcher;
    /**
     * 是否是X86系统台运行
     */
    public static boolean isX86;

    /**
     * 微信分享配置
     */
    public static String weChatAppId = "YOUR_WECHAT_APP_ID";
    /**
     * Read twice: by PlatformConfig.setWeixin in the application's instance initializer and by
     * AppConfig.WeChatConfig in initSdks.
     */
    public static String weChatAppSecret = "YOUR_WECHAT_APP_SECRET";
    /**
     * qq分享配置
     */
    public static String qqAppId = "YOUR_QQ_APP_ID";
    /**
     * Only the QQ app id also reaches AppConfig.QQConfig; the key is used just for
     * PlatformConfig.setQQZone.
     */
    public static String qqAppKey = "YOUR_QQ_APP_KEY";
    /**
     * weibo分享配置
     */
    public static String sinaWeiboAppKey = "YOUR_WEIBO_APP_KEY";
    public static String sinaWeiboAppSecret = "YOUR_WEIBO_APP_SECRET";
    /**
     * Passed together with the Weibo key and secret to PlatformConfig.setSinaWeibo.
     */
    public static String sinaWeiboRedirectUrl = "http://www.sharesdk.cn";

    public static int reserved = 0;

    /**
     * Holds the same string as BuildConfig.encryptedKey.
     */
    public static final String encryptedKey = "G+2N/QQORnlS1nqeeeff3MD7Jde3ILAapxm4lqO2IyP09+NQf8JZPcFTg9vqOiusAfsoMuLlvsWZ/3ZuE6TpZNO3qMfuigIcMhAXQhfJu9fwI7UpcepRbFntH+fJ0Ud3EAOrGwB0vOL+jNIUl62ltYjCnqUrfq8LdnLnMhhm75haG+N5r6EiDbWyX2Bj2MqmnK8f3ZpcOigJMlsFd9K05mC59voSYr0HFBTv8hmBerMPfyrYoGvJJLpGTHMf/n3o6xu9TVhCrG6Vsgp2UTq32ENjWXlS9RT9R+O6je9nE4GizYmpNOu/T0se/xiDzAGb";
}
