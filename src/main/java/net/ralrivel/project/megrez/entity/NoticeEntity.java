/*
 * One shape serves two sources: rows of the server's notice lists and rows of the local draft
 * table. The type and isLocalVoice fields mark local data. Header and sender fields describe the
 * notice, and contentType chooses between the content text and a voice held in url. releaseState,
 * signFlag and readFlag record progress, sequence is used for paging, and sendNum, readNum and
 * signNum are counts. Nearly every field has a setter, so database and list code can fill a row
 * field by field.
 */
package net.ralrivel.project.megrez.entity;

import java.util.Date;

/**
 * 通知列表项：服务端通知列表的一行，也是本地草稿表 notice 的一行。
 */
public class NoticeEntity {

    /**
     * Separate from resId; a push message (NoticeCmdEntity) and this row have only resId in
     * common.
     */
    private String id;//通知id
    private String resId;//通知资源id
    /**
     * For drafts, 2 is NoticeTypeEnum.UnReleased and matches the table default; that enum defines
     * no other value.
     */
    private int type;//本地通知类型（NoticeTypeEnum）
    private String title;//标题
    private String author;//作者
    private String avatar;//发送人头像
    private String realName;//发送人姓名
    /**
     * Has a getter but no setter.
     */
    private String senderThumb;//发送人头像缩略图
    private int needSign;//是否需签收（BooleanEnum）
    private int contentType;//内容类型（NoticeContentTypeEnum）
    private String content;//文字内容
    private String url;//语音地址；本地草稿为本地语音文件名
    /**
     * Decides how url is read: either as a local voice file name or as a server address.
     */
    private int isLocalVoice;//是否本地语音（BooleanEnum）
    private int voiceLength;//语音长度（秒）
    private int attachCount;//附件数量
    /**
     * A long, so sizes beyond Integer.MAX_VALUE bytes still fit.
     */
    private long attachSize;//附件大小
    private int releaseState;//发布状态（ReleaseStateEnum）
    /**
     * signFlag and readFlag are single yes/no codes, kept apart from the aggregate signNum and
     * readNum counters.
     */
    private int signFlag;//是否已签收（BooleanEnum）
    private int readFlag;//是否已阅读（BooleanEnum）
    private int sequence;//列表序号，分页用
    /**
     * sendNum, readNum and signNum are plain counts taken from the source; nothing in this class
     * derives one from another.
     */
    private int sendNum;//发送人数
    private int readNum;//阅读人数
    private int signNum;//签收人数
    private String createUser;//创建人
    private Date createTime;//创建（发送）时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSenderThumb() {
        return senderThumb;
    }

    public int getNeedSign() {
        return needSign;
    }

    public void setNeedSign(int needSign) {
        this.needSign = needSign;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsLocalVoice() {
        return isLocalVoice;
    }

    public void setIsLocalVoice(int isLocalVoice) {
        this.isLocalVoice = isLocalVoice;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public void setAttachCount(int attachCount) {
        this.attachCount = attachCount;
    }

    public long getAttachSize() {
        return attachSize;
    }

    public void setAttachSize(long attachSize) {
        this.attachSize = attachSize;
    }

    public int getReleaseState() {
        return releaseState;
    }

    public void setReleaseState(int releaseState) {
        this.releaseState = releaseState;
    }

    public int getSignFlag() {
        return signFlag;
    }

    public void setSignFlag(int signFlag) {
        this.signFlag = signFlag;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSendNum() {
        return sendNum;
    }

    public void setSendNum(int sendNum) {
        this.sendNum = sendNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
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
}
