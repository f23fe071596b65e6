/*
 * Keeps the signed-in user's profile as one process-wide instance and persists it as JSON in
 * SharedPreferences. GetInstance creates the empty instance on first use, and saveLoginInfo writes
 * it while logged in. CheckIsLogin restores it from the stored JSON when the in-memory flag is
 * false, and Logout wipes both the stored entry and the in-memory state. The static methods that
 * touch instance or the stored entry, except isStartLoginActivity, are synchronized on the class,
 * and isStartLoginActivity combines these checks to start either a login screen or the class named
 * in the intent.
 */
package net.ralrivel.project.megrez.function.set;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrezlib.utils.GsonUtils;

/**
 * 用户信息
 *
 */
public class UserInfoObject {
    public static final int TEACHER = 4;
    public static final int STUDENT = 5;

    /**
     * Null until GetInstance runs, and set back to null by Logout or by a failed restore in
     * CheckIsLogin.
     */
    private static UserInfoObject instance = null;
    private int adminid;
    private String uid;	// 在线表主于ID
    private String tid; //临时ID
    private String mobile;	// 手机号
    private int grade;	// 用户年级
    private String nickname;	// 用户昵称
    private String username;	// 用户登录帐号名称
    private String password;	// 用户登录密码
    private String form2;	// 用户头像地址
    private int goldCount;	// 成长值
    private int askCount;	// 提问值
    private String province;	// 用户省份
    private String city;	// 用户城市
    private String province_name;	// 用户省份名称
    private String city_name;	// 用户城市名称
    private String school;	// 用户所在学校
    private String inviteCodeForReg; // 注册时的邀请码
    /**
     * Starts false on every new instance, including the one GetInstance creates, so CheckIsLogin
     * falls back to the stored JSON until something sets it.
     */
    private boolean isLogin = false;
    private String from3;//当前设备的平台：android or ios
    private String deviceId;//设备id
    private String inviteCode;//邀请码

    /**
     * Cached copy of the stored JSON; CheckIsLogin reads preferences only while it is null or
     * empty, and Logout resets it to an empty string.
     */
    public static String jsonStr;

    /**
     * 获取学生adminid
     *
     * @return
     */
    public int getAdminid() {
        return adminid;
    }

    /**
     * 设置学生adminid
     *
     * @param adminid
     */
    public void setAdminid(int adminid) {
        this.adminid = adminid;
    }

    /**
     * 获取手机号
     *
     * @return
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * 设置手机号
     *
     * @param mobile
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 获取用户资料实例
     *
     * @param act
     * @return
     */
    public static synchronized UserInfoObject GetInstance(Context act) {
        // The context argument is not used. The first call creates an empty instance, and later
        // calls return that same object until Logout clears it.
        if(instance == null) {
            instance = new UserInfoObject();
        }

        return instance;
    }

    /**
     * 设置用户资料实例
     *
     * @param act
     * @param uo
     */
    public static synchronized void setUserInfoObject(Context act, UserInfoObject uo) {
        // Creates the instance when none exists, so the copy below always has a target.
        instance = UserInfoObject.GetInstance(act);
        // Each field of uo is copied into the existing instance instead of swapping the reference,
        // so code already holding the instance sees the new values. A field added to the class
        // must be added here too, or it will not survive a restore. A null uo throws on this first
        // read.
        instance.uid = uo.uid;
        instance.tid = uo.tid;
        instance.grade = uo.grade;
        instance.adminid = uo.adminid;
        instance.mobile = uo.mobile;
        instance.nickname = uo.nickname;
        instance.username = uo.username;
        instance.password = uo.password;
        instance.form2 = uo.form2;
        instance.goldCount = uo.goldCount;
        instance.askCount = uo.askCount;
        instance.province = uo.province;
        instance.province_name = uo.province_name;
        instance.city_name = uo.city_name;
        instance.city = uo.city;
        instance.school = uo.school;
        instance.inviteCodeForReg = uo.inviteCodeForReg;
        instance.inviteCode = uo.inviteCode;
        instance.from3 = uo.from3;
        instance.deviceId = uo.deviceId;
        instance.isLogin = uo.isLogin;
    }

    /**
     * 登录信息变更保存
     *
     * @param act
     */
    public static synchronized void saveLoginInfo(Context act) {
        // Writes only when an instance exists and is logged in; CheckIsLogin reads the JSON back.
        if (instance != null && instance.isLogin) {
            // Mode 0 is private mode. The whole instance, password included, is serialized as one
            // JSON string under a key equal to the preference file name.
            SharedPreferences sp = act.getSharedPreferences(Configs.userInfoPreference, 0);
            Editor editor = sp.edit();
            editor.putString(Configs.userInfoPreference, GsonUtils.toJson(instance));
            editor.commit();
        }
    }

    /**
     * 清除登录用户数据
     *
     * @param act
     */
    public static synchronized void Logout(Context act) {
        SharedPreferences sp = act.getSharedPreferences(Configs.userInfoPreference, 0);
        Editor editor = sp.edit();
        // The empty string is written and the key is then removed in the same edit. commit writes
        // synchronously before the static state is cleared.
        editor.putString(Configs.userInfoPreference, "");
        editor.remove(Configs.userInfoPreference);
        editor.commit();

        jsonStr = "";
        // With instance null, CheckIsLogin returns false until GetInstance makes a fresh instance,
        // and after that the now empty preference also yields false.
        instance = null;
    }

    /**
     * 登录信息判定
     *
     * 如果登录信息为空时，return false
     *
     * @param act
     * @return
     */
    public static synchronized Boolean CheckIsLogin(Context act) {
        // No instance gives false without reading preferences, so GetInstance must run first, and
        // a logged-in instance gives true at once. Otherwise the stored JSON decides. Example: in
        // a new process GetInstance makes an empty instance with isLogin false and jsonStr is
        // null. If the preference holds saved JSON, it is copied in, isLogin becomes true, and the
        // method returns the initial true.
        Boolean loggedIn = true;

        if (instance == null) {
            loggedIn = false;
        } else if (instance.isLogin) {
            loggedIn = true;
        } else {
            if( jsonStr == null || jsonStr.length() == 0 ) {
                SharedPreferences sp = act.getSharedPreferences(Configs.userInfoPreference, 0);
                jsonStr = sp.getString(Configs.userInfoPreference, "");
            }

            // An empty string here means there is no saved login, either because nothing was saved
            // or because Logout removed it.
            if( jsonStr == null || jsonStr.length() == 0 ) {
                loggedIn = false;
            } else {
                try {
                    // The stored JSON is copied into the existing instance, which is then marked
                    // as logged in; JSON that cannot be parsed goes to the catch.
                    setUserInfoObject(act, GsonUtils.fromJson(jsonStr, UserInfoObject.class));
                    instance.isLogin = true;
                } catch (Exception e) {
                    // Any exception from parsing or copying drops the instance, so later calls
                    // return false until GetInstance runs again.
                    loggedIn = false;
                    instance = null;
                }

                if (instance == null) {
                    loggedIn = false;
                }
            }
        }

        return loggedIn;
    }

    /*
     * 判断跳转到哪个页面
	 *
	 * 判断是否登录，如果登录跳转到activity -- 如果未登录跳转到登录页面
	 *
	 * @param act  @param intent
	 */
    public static void isStartLoginActivity(Context act, Intent intent) {
        // Creates the instance if needed, so that CheckIsLogin can restore a saved login instead
        // of returning false for a missing instance.
        UserInfoObject.GetInstance(act);

        String classStr;

        if (!CheckIsLogin(act)) {//未登录
            // The intent keeps its extras when redirected here, so a targetActivity extra still
            // travels with it to the login screen.
            classStr = "net.ralrivel.dayi.im.phone.student.login_register.controller.LoginActivity";
        } else {
            // The extra must hold a fully qualified class name; when it is absent the method
            // returns without starting anything.
            classStr = intent.getStringExtra("targetActivity");
            if (classStr == null) {
                return;
            }
        }

        try {
            // A name that is not a class in the app ends in ClassNotFoundException, and a class
            // with no matching activity ends in ActivityNotFoundException. Both are only printed,
            // so nothing starts and the caller gets no signal.
            Class<?> classObj = Class.forName(classStr);
            intent.setClass(act, classObj);
            act.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /*
     *                   Getter / Setter
     */

    /**
     * 获取学生id
     *
     * @return
     */
    public String getUid() {
        return uid;
    }

    /**
     * 设置学生id
     *
     * @param uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 获取年级
     *
     * @return
     */
    public int getGrade() {
        return grade;
    }

    /**
     * 设置年级
     *
     * @param grade
     */
    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * 获取用户昵称
     *
     * @return
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 设置用户昵称
     *
     * @param nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 获取用户登录名
     *
     * @return
     */
    public String getUsername() {
        return username;
    }

    /**
     * 设置用户登录名
     *
     * @param username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 获取密码
     *
     * @return
     */
    public String getPassword() {
        return password;
    }

    /**
     * 设置密码
     *
     * @param password
     */
    public void setPassword(String password) {
        // The password is kept in memory and is part of the JSON that saveLoginInfo writes to
        // preferences.
        this.password = password;
    }

    /**
     * 获取用户头像url
     *
     * @return
     */
    public String getForm2() {
        return form2;
    }

    /**
     * 设置用户头像地址
     *
     * @param form2
     */
    public void setForm2(String form2) {
        this.form2 = form2;
    }

    /**
     * 获取成长值
     *
     * @return
     */
    public int getGoldCount() {
        return goldCount;
    }

    /**
     * 设置成长值
     *
     * @param goldCount
     */
    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    /**
     * 获取提问次数
     *
     * @return
     */
    public int getAskCount() {
        return askCount;
    }

    /**
     * 设置提问次数
     *
     * @param askCount
     */
    public void setAskCount(int askCount) {
        this.askCount = askCount;
    }

    /**
     * 获取学生省份
     *
     * @return
     */
    public String getProvince() {
        return province;
    }

    /**
     * 设置学生省份
     *
     * @param province
     */
    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * 获取学生城市
     *
     * @return
     */
    public String getCity() {
        return city;
    }

    /**
     * 设置学生城市
     *
     * @param city
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 判断是否登录
     *
     * @return
     */
    public boolean isLogin() {
        return isLogin;
    }

    /**
     * 设置登录状态
     *
     * @param isLogin
     */
    public void setLogin(boolean isLogin) {
        // Setting this true lets CheckIsLogin return true without reading preferences and lets
        // saveLoginInfo write. Setting it false makes the next CheckIsLogin rebuild the instance
        // from the stored JSON, if any.
        this.isLogin = isLogin;
    }

    /**
     * 获取省份名称
     *
     * @return
     */
    public String getProvince_name() {
        return province_name;
    }

    /**
     * 设置省份名称
     *
     * @param province_name
     */
    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    /**
     * 获取城市名称
     *
     * @return
     */
    public String getCity_name() {
        return city_name;
    }

    /**
     * 设置城市名称
     *
     * @param city_name
     */
    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    /**
     * 获取学校
     *
     * @return
     */
    public String getSchool() {
        return school;
    }

    /**
     * 设置学校
     *
     * @param school
     */
    public void setSchool(String school) {
        this.school = school;
    }

    /*
	 * 获取注册时所用的邀请码
	 */
    public String getInviteCodeForReg() {
        return inviteCodeForReg;
    }

    /*
     * 设置注册时所用的邀请码
     */
    public void setInviteCodeForReg(String inviteCodeForReg) {
        this.inviteCodeForReg = inviteCodeForReg;
    }

    /**
     * 获取当前设备的平台：android or ios
     *
     * @return
     */
    public String getFrom3() {
        return from3;
    }

    /**
     * 设置当前设备的平台：android or ios
     *
     * @param from3
     */
    public void setFrom3(String from3) {
        this.from3 = from3;
    }

    /**
     * 获取设备id
     *
     * @return
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 设置设备id
     *
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 获取邀请码
     *
     * @return
     */
    public String getInviteCode() {
        return inviteCode;
    }

    /**
     * 设置邀请码
     *
     * @param inviteCode
     */
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * 获取临时id
     * @return
     */
    public String getTid() {
        return tid;
    }

    /**
     * 设置临时id
     * @param tid
     */
    public void setTid(String tid) {
        // Like every other field, tid is copied by setUserInfoObject and stored in the saved JSON.
        this.tid = tid;
    }


}
