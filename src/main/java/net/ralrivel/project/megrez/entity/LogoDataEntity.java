/*
 * Holds a logo image URL and a back logo image URL on top of what CommonEntity carries, through
 * plain getters and setters that accept any value, including null.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class LogoDataEntity extends CommonEntity {
    private String backLogoImageUrl;
    private String logoImageUrl;

    public String getBackLogoImageUrl() {
        return backLogoImageUrl;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setBackLogoImageUrl(String backLogoImageUrl) {
        this.backLogoImageUrl = backLogoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

}
