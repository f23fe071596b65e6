/*
 * Extends CommonEntity with three read-only values from a latest-version reply: the package
 * download address, the server's version code and the force-update flag.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 查询最新版本的返回数据。
 */
public class AppVersionResponseEntity extends CommonEntity {

    private String packageUrl;//安装包下载地址
    private int versionCode;//服务端最新版本号
    private int forceUpdate;//是否强制更新（1强制）

    public String getPackageUrl() {
        return packageUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
