/*
 * Holds one tenant's configuration as string properties: identity (code, name, pinyin), two
 * third-party keys, app and upload URLs, a site id, a multiservice flag and URL, an edition
 * setting, and feature switches split into advanced-edition and all-version groups. Every switch
 * and flag is text rather than boolean, so its meaning rests on the strings callers set and
 * compare. An instance is built with a pinyin and filled through setters; nothing validates or
 * links fields to each other.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * Every field is a String, so each one is written when an instance is serialized.
 */
public class TenantEntity implements Serializable {
    private String code;
    private String name;
    private String pinyin;
    /**
     * Both keys are printed by toString along with the other identity fields.
     */
    private String umengKeyAndroid;
    private String easemobKey;
    private String helpName;
    /**
     * Base URLs for app requests and uploads; a separate field, appHomeworkUploadUrl, holds a
     * homework upload URL.
     */
    private String appUrl;
    private String appUploadUrl;

    /**
     * 网校id
     */
    private String siteId;
    private String appHomeworkUploadUrl;
    /**
     * The multiservice URL and its flag are independent fields; setting one does not change the
     * other.
     */
    private String multiserviceAppUrl;
    private String isMultiserviceApp;//是否是多服务平台
    //高级版本设置项
    private String appVersionSetting;
    /**
     * Each advanced-edition switch is a string with its meaning noted beside it; toString prints
     * all four.
     */
    private String advancedVersionHomework;//命题作业
    private String advancedVersionDiscuss;//讨论
    private String advancedVersionOnlineExam;//在线考试
    private String advancedVersionExamRoomQuery;//考场查询

    //这里是全版本的设置
    private String allVersionDing;//钉钉
    private String allVersionWatchHistory;//观看记录
    private String allVersionHelp;//帮助
    private String allVersionMaterialStore;//资料库
    private String allVersionStudySpace;//学习空间
    private String allVersionCourseStudy;//课程学习
    private String allVersionOnlineHomework;//在线作业
    private String allVersionUserInfoConfirm;//用户信息确认

    /**
     * Declared among the accessors, as isShowScore is below; field order has no effect in Java, so
     * these getters behave like the others.
     */
    private String allVersionCourseCache;// 课程缓存
    public String getAllVersionCourseCache() {
        return allVersionCourseCache;
    }

    public void setAllVersionCourseCache(String allVersionCourseCache) {
        this.allVersionCourseCache = allVersionCourseCache;
    }

    public String getIsShowScore() {
        return isShowScore;
    }

    public void setIsShowScore(String isShowScore) {
        this.isShowScore = isShowScore;
    }

    private String isShowScore;

    /**
     * Only constructor, so every instance starts with pinyin set and every other field null until
     * a setter runs; setPinyin can replace the pinyin later.
     */
    public TenantEntity(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getAdvancedVersionDiscuss() {
        return advancedVersionDiscuss;
    }

    public String getAdvancedVersionExamRoomQuery() {
        return advancedVersionExamRoomQuery;
    }

    public String getAdvancedVersionHomework() {
        return advancedVersionHomework;
    }

    public String getAdvancedVersionOnlineExam() {
        return advancedVersionOnlineExam;
    }

    public String getAllVersionDing() {
        return allVersionDing;
    }

    public String getAllVersionWatchHistory() {
        return allVersionWatchHistory;
    }

    public String getAllVersionHelp() {
        return allVersionHelp;
    }

    public String getAllVersionMaterialStore() {
        return allVersionMaterialStore;
    }

    public String getAllVersionStudySpace() {
        return allVersionStudySpace;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppUploadUrl() {
        return appUploadUrl;
    }

    public String getMultiserviceAppUrl() {
        return multiserviceAppUrl;
    }

    public String getAllVersionOnlineHomework() {
        return allVersionOnlineHomework;
    }

    public String getAllVersionUserInfoConfirm() {
        return allVersionUserInfoConfirm;
    }

    public String getHelpName() {
        return helpName;
    }

    public String getIsMultiserviceApp() {
        return isMultiserviceApp;
    }

    public String getAppVersionSetting() {
        return appVersionSetting;
    }

    public String getAppHomeworkUploadUrl() {
        return appHomeworkUploadUrl;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getEasemobKey() {
        return easemobKey;
    }

    public String getUmengKeyAndroid() {
        return umengKeyAndroid;
    }


    public String getAllVersionCourseStudy() {
        return allVersionCourseStudy;
    }



    /**
     * Prints identity, key, app URL, upload URL, site and edition fields; the homework upload URL,
     * multiservice fields, all-version switches, course cache and isShowScore are left out, so
     * logs of this string will not show them.
     */
    @Override
    public String toString() {
        return "TenantEntity{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", umengKeyAndroid='" + umengKeyAndroid + '\'' +
                ", easemobKey='" + easemobKey + '\'' +
                ", helpName='" + helpName + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", appUploadUrl='" + appUploadUrl + '\'' +
                ", siteId='" + siteId + '\'' +
                ", appVersionSetting='" + appVersionSetting + '\'' +
                ", advancedVersionHomework='" + advancedVersionHomework + '\'' +
                ", advancedVersionDiscuss='" + advancedVersionDiscuss + '\'' +
                ", advancedVersionOnlineExam='" + advancedVersionOnlineExam + '\'' +
                ", advancedVersionExamRoomQuery='" + advancedVersionExamRoomQuery + '\'' +
                '}';
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
    /**
     * Stores the parameter as given, with no trimming or URL check; the same holds for every
     * setter in this class.
     */
    public void setAppUrl(String Url)
    {
        this.appUrl=Url;

    }
    public void setAppUploadUrl(String appUploadUrl)
    {
        this.appUploadUrl=appUploadUrl;
    }
    public void setSiteId(String siteId)
    {
        this.siteId=siteId;
    }
    public void setAdvancedVersionDiscuss(String advancedVersionDiscuss) {
        this.advancedVersionDiscuss = advancedVersionDiscuss;
    }

    public void setAdvancedVersionExamRoomQuery(String advancedVersionExamRoomQuery) {
        this.advancedVersionExamRoomQuery = advancedVersionExamRoomQuery;
    }

    public void setAdvancedVersionHomework(String advancedVersionHomework) {
        this.advancedVersionHomework = advancedVersionHomework;
    }

    public void setAdvancedVersionOnlineExam(String advancedVersionOnlineExam) {
        this.advancedVersionOnlineExam = advancedVersionOnlineExam;
    }

    public void setAllVersionDing(String allVersionDing) {
        this.allVersionDing = allVersionDing;
    }

    public void setAllVersionWatchHistory(String allVersionWatchHistory) {
        this.allVersionWatchHistory = allVersionWatchHistory;
    }

    public void setAllVersionHelp(String allVersionHelp) {
        this.allVersionHelp = allVersionHelp;
    }

    public void setAllVersionMaterialStore(String allVersionMaterialStore) {
        this.allVersionMaterialStore = allVersionMaterialStore;
    }

    public void setAllVersionStudySpace(String allVersionStudySpace) {
        this.allVersionStudySpace = allVersionStudySpace;
    }

    public void setMultiserviceAppUrl(String multiserviceAppUrl) {
        this.multiserviceAppUrl = multiserviceAppUrl;
    }

    public void setUmengKeyAndroid(String umengKeyAndroid) {
        this.umengKeyAndroid = umengKeyAndroid;
    }

    public void setEasemobKey(String easemobKey) {
        this.easemobKey = easemobKey;
    }

    public void setHelpName(String helpName) {
        this.helpName = helpName;
    }

    public void setAppHomeworkUploadUrl(String appHomeworkUploadUrl) {
        this.appHomeworkUploadUrl = appHomeworkUploadUrl;
    }

    /**
     * Any string, including null, is accepted as the flag.
     */
    public void setIsMultiserviceApp(String isMultiserviceApp) {
        this.isMultiserviceApp = isMultiserviceApp;
    }

    public void setAllVersionCourseStudy(String allVersionCourseStudy) {
        this.allVersionCourseStudy = allVersionCourseStudy;
    }

    public void setAppVersionSetting(String appVersionSetting) {
        this.appVersionSetting = appVersionSetting;
    }

    public void setAllVersionOnlineHomework(String allVersionOnlineHomework) {
        this.allVersionOnlineHomework = allVersionOnlineHomework;
    }

    public void setAllVersionUserInfoConfirm(String allVersionUserInfoConfirm) {
        this.allVersionUserInfoConfirm = allVersionUserInfoConfirm;
    }
}
