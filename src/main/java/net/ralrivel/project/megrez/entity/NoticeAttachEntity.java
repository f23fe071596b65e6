/*
 * Tracks one attachment of a notice from picking to upload. It records the local path and server
 * address, the asynchronous code that matches the upload reply, the type, the size and an
 * upload-finished flag. Being Serializable, the attachment list can travel in a Bundle. Identity
 * is tied to the local file path, so a List or Set finds or drops a re-picked file.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 通知附件。
 */
public class NoticeAttachEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String noticeId;//所属通知id
    private String attachName;//附件名称
    private String url;//服务端地址
    private String localUrl;//本地路径
    private String thumbnail;//缩略图地址
    private String asyCode;//上传时的异步码，用于对应上传结果
    private int fileType;//文件类型（FileTypeEnum）
    private int isLocal;//是否本地文件（BooleanEnum）
    /**
     * A long, so sizes beyond Integer.MAX_VALUE bytes still fit.
     */
    private long attachSize;//附件大小（字节）
    private String createUser;//创建人
    private Date createTime;//创建时间
    /**
     * Starts false and is kept separately from isLocal.
     */
    private boolean uploadFinish;//是否已上传完成

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getAsyCode() {
        return asyCode;
    }

    public void setAsyCode(String asyCode) {
        this.asyCode = asyCode;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public long getAttachSize() {
        return attachSize;
    }

    public void setAttachSize(long attachSize) {
        this.attachSize = attachSize;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public boolean isUploadFinish() {
        return uploadFinish;
    }

    public void setIsUploadFinish(boolean uploadFinish) {
        this.uploadFinish = uploadFinish;
    }

    /**
     * 描述：    同一本地文件视为同一附件（按 localUrl 比较），重复选择同一文件时据此去重。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NoticeAttachEntity)) {
            return false;
        }
        NoticeAttachEntity other = (NoticeAttachEntity) o;
        // A null localUrl equals only another null. Example: two attachments with server urls A
        // and B but no local path compare equal, so contains or a HashSet treats them as one
        // entry.
        return localUrl == null ? other.localUrl == null : localUrl.equals(other.localUrl);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same localUrl gives the same hash and null maps to 0, which keeps
        // HashSet and HashMap lookups consistent.
        return localUrl == null ? 0 : localUrl.hashCode();
    }
}
