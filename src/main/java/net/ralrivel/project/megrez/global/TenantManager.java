/*
 * Reads the tenant code from the application's "current_tenant_code" manifest meta-data once, when
 * the shared instance is first requested, and maps it to a Tenant constant carrying a label, a
 * display name and a logo resource. Code and tenant sit in static fields, so every caller sees the
 * same values for the life of the process.
 */
package net.ralrivel.project.megrez.global;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import net.ralrivel.project.megrez.R;

/**
 * 租户管理类
 */
public class TenantManager {

    private static TenantManager instance = null;
    private static String mCurrentTenantCode = null;
    private static Tenant mCurrentTenant = null;

    public static TenantManager getInstance() {
        if (instance == null) {
            instance = new TenantManager();
        }
        return instance;
    }

    /**
     * Meta-data is looked up under a fixed package name; a code matching no label leaves the
     * tenant null.
     */
    private TenantManager() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = MegrezApplication.getInstance().getPackageManager()
                    .getApplicationInfo("net.ralrivel.project.megrez",
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mCurrentTenantCode = appInfo.metaData.getString("current_tenant_code");
        mCurrentTenant = Tenant.parse(mCurrentTenantCode);
    }

    /***
     * 获取当前租户CODE
     *
     * @return
     */
    public String getCurrentTennatCode() {
        return mCurrentTenantCode;
    }

    /***
     * 获取当前租户
     *
     * @return
     */
    public Tenant getCurrentTennat() {
        return mCurrentTenant;
    }

    /***
     * 租户枚举
     */
    public enum Tenant {
        /**
         * MEGREZ, XUEQI and HCXY share one logo resource; only LZU has its own.
         */
        MEGREZ("megrez", "开发环境、测试环境", R.mipmap.ralrivel),// 开发环境、测试环境
        XUEQI("xueqi", "演示环境", R.mipmap.ralrivel),// 演示环境
        HCXY("hcxy", "示例租户甲", R.mipmap.ralrivel),
        LZU("lzu", "示例租户乙", R.mipmap.lzu_logo);


        String label;// 标识
        String name;// 用于加载提示框
        int imageId;// 租户图像

        Tenant(String label, String name, int imageId) {
            this.label = label;
            this.name = name;
            this.imageId = imageId;
        }

        public String getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        public int getImageId() {
            return imageId;
        }

        /**
         * Matches labels exactly and case-sensitively: "lzu" gives LZU, while "LZU", null or an
         * unknown label gives null.
         */
        public static Tenant parse(String label) {
            Tenant tenant = null;

            if (MEGREZ.getLabel().equals(label)) {
                tenant = MEGREZ;
            } else if (XUEQI.getLabel().equals(label)) {
                tenant = XUEQI;
            } else if (HCXY.getLabel().equals(label)) {
                tenant = HCXY;
            } else if (LZU.getLabel().equals(label)) {
                tenant = LZU;
            }
            return tenant;
        }
    }
}
