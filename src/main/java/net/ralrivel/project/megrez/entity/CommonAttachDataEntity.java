/*
 * Carries an attachment's address, thumbnail and asyCode as three independent strings on top of
 * the library's CommonEntity. Nothing here links or checks them, and each reads null until set.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class CommonAttachDataEntity extends CommonEntity {
    private String attachUrl;
    private String thumbnail;
    /**
     * Stored and returned unchanged; no method here interprets it.
     */
    private String asyCode;

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(
            String attachUrl
    ) {
        this.attachUrl = attachUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(
            String thumbnail
    ) {
        this.thumbnail = thumbnail;
    }

    public String getAsyCode() {
        return asyCode;
    }

    public void setAsyCode(
            String asyCode
    ) {
        this.asyCode = asyCode;
    }
}
