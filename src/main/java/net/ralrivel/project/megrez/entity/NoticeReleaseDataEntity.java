/*
 * Collects what is needed to publish a notice: identity and title, text or voice content,
 * receivers, attachments, and flags for a local copy and for upload waiting. Every field is set
 * independently through a plain setter with no checks. Keeping related fields consistent, such as
 * attachCount with attachList or contentType with the voice fields, is left to callers. Lists are
 * stored by reference and read null until set.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.List;

/**
 * With the serial warning suppressed and no serialVersionUID declared, Java derives the version
 * from the class shape. Adding or removing a field therefore makes previously serialized instances
 * unreadable.
 */
@SuppressWarnings("serial")
public class NoticeReleaseDataEntity implements Serializable {
    private String id;//通知id
    private String title;//通知标题
    private String author;//作者
    private String location;//目标地区
    private int needSign;//是否需到帐
    /**
     * A long, unlike the int counts, so totals above 2147483647 still fit.
     */
    private long attachSize;//附件大小
    /**
     * Kept apart from id, so a notice can carry both its own id and this earlier one; both are
     * null until set.
     */
    private String oldNoticeId;// 原已通知id
    private int attachCount;//附件数量
    private int contentType;//内容类型（0内容文字 1内容语音）
    private String noticeContentTxt;//文字内容
    private String voiceUrl;//语音地址
    /**
     * Held apart from voiceUrl. The entity does not choose between the two, so a reader must
     * decide which applies, for instance from isLocalVoiceNotice.
     */
    private String voiceLocalUrl;//本地语音
    private int voiceLength;//语音长度
    /**
     * These two counters start explicitly at 0, the same as Java's default for int. They are
     * tracked apart from attachCount, and nothing here keeps them in step with attachList.
     */
    private int uploadAttachTotalCount = 0;
    private int localAttachTotalCount = 0;
    /**
     * The four booleans default to false, so a new notice reads as keeping no local copy and not
     * waiting for upload until a setter changes them.
     */
    private boolean isSaveLocalData;//是否保存本地副本
    private boolean isNeedWait;//是否需要等待上传
    private boolean isLocalVoiceNotice;
    private boolean isLocalVoiceFinish;
    /**
     * Stored by reference. receiveUserNames is a separate string and is not rebuilt when this list
     * changes.
     */
    private List<NoticeChooseReceiverEntity> receivers;//接收者
    private String receiveUserNames;
    /**
     * The attachment objects themselves. attachCount and attachSize are separate fields and are
     * not recomputed from this list.
     */
    private List<NoticeAttachEntity> attachList;

    public String getId() {
        return id;
    }

    public void setId(
            String id
    ) {
        this.id = id;
    }

    public String getOldNoticeId() {
        return oldNoticeId;
    }

    public void setOldNoticeId(
            String oldNoticeId
    ) {
        this.oldNoticeId = oldNoticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(
            String title
    ) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(
            String author
    ) {
        this.author = author;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(
            String location
    ) {
        this.location = location;
    }

    public int getNeedSign() {
        return needSign;
    }

    public void setNeedSign(
            int needSign
    ) {
        this.needSign = needSign;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public void setAttachCount(
            int attachCount
    ) {
        this.attachCount = attachCount;
    }

    public long getAttachSize() {
        return attachSize;
    }

    public void setAttachSize(
            long attachSize
    ) {
        this.attachSize = attachSize;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(
            int contentType
    ) {
        this.contentType = contentType;
    }

    public String getNoticeContentTxt() {
        return noticeContentTxt;
    }

    public void setNoticeContentTxt(
            String noticeContentTxt
    ) {
        this.noticeContentTxt = noticeContentTxt;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(
            String voiceUrl
    ) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoiceLocalUrl() {
        return voiceLocalUrl;
    }

    public void setVoiceLocalUrl(
            String voiceLocalUrl
    ) {
        this.voiceLocalUrl = voiceLocalUrl;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(
            int voiceLength
    ) {
        this.voiceLength = voiceLength;
    }

    public List<NoticeChooseReceiverEntity> getReceivers() {
        return receivers;
    }

    public void setReceivers(
            List<NoticeChooseReceiverEntity> receivers
    ) {
        this.receivers = receivers;
    }

    public String getReceiveUserNames() {
        return receiveUserNames;
    }

    public void setReceiveUserNames(
            String receiveUserNames
    ) {
        this.receiveUserNames = receiveUserNames;
    }

    public List<NoticeAttachEntity> getAttachList() {
        return attachList;
    }

    public void setAttachList(
            List<NoticeAttachEntity> attachList
    ) {
        this.attachList = attachList;
    }

    public boolean isLocalVoiceNotice() {
        return isLocalVoiceNotice;
    }

    public void setIsLocalVoiceNotice(
            boolean isLocalVoiceNotice
    ) {
        this.isLocalVoiceNotice = isLocalVoiceNotice;
    }

    public boolean isLocalVoiceFinish() {
        return isLocalVoiceFinish;
    }

    public void setIsLocalVoiceFinish(
            boolean isLocalVoiceFinish
    ) {
        this.isLocalVoiceFinish = isLocalVoiceFinish;
    }

    public int getUploadAttachTotalCount() {
        return uploadAttachTotalCount;
    }

    public void setUploadAttachTotalCount(
            int uploadAttachTotalCount
    ) {
        this.uploadAttachTotalCount = uploadAttachTotalCount;
    }

    public int getLocalAttachTotalCount() {
        return localAttachTotalCount;
    }

    public void setLocalAttachTotalCount(
            int localAttachTotalCount
    ) {
        this.localAttachTotalCount = localAttachTotalCount;
    }

    public boolean isSaveLocalData() {
        return isSaveLocalData;
    }

    public void setIsSaveLocalData(
            boolean isSaveLocalData
    ) {
        this.isSaveLocalData = isSaveLocalData;
    }

    public boolean isNeedWait() {
        return isNeedWait;
    }

    public void setIsNeedWait(
            boolean isNeedWait
    ) {
        this.isNeedWait = isNeedWait;
    }


}
