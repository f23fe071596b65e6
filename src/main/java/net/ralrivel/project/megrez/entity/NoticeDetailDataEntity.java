/*
 * Server reply for one notice's detail view, layered on CommonEntity's shared fields. It holds
 * header data, the viewer's sign state, a text or voice body chosen by contentType, attachment
 * totals with the full attachment list, and the send, sign and read counters. All fields are
 * read-only.
 */
package net.ralrivel.project.megrez.entity;

import java.util.Date;
import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 通知详情。
 */
public class NoticeDetailDataEntity extends CommonEntity {

    private String title;//标题
    private String author;//作者
    private String location;//目标地区
    private int needSign;//是否需签收（BooleanEnum）
    private int signFlag;//是否已签收（BooleanEnum）
    private int contentType;//内容类型（NoticeContentTypeEnum）
    private String content;//文字内容
    /**
     * Here the voice address is named url, while NoticeCmdEntity names it voiceUrl; it applies
     * only when contentType is the voice value.
     */
    private String url;//语音地址
    private int voiceLength;//语音长度（秒）
    private int attachCount;//附件数量
    private int attachSize;//附件大小（字节）
    private int sendNum;//发送人数
    private int signNum;//签收人数
    private int readNum;//阅读人数
    private Date createTime;//发送时间
    /**
     * Elements are NoticeAttachEntity, whose equality follows localUrl, so items from the server
     * with no local path all compare equal to each other.
     */
    private List<NoticeAttachEntity> attachList;//附件

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getLocation() {
        return location;
    }

    public int getNeedSign() {
        return needSign;
    }

    public int getSignFlag() {
        return signFlag;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public int getAttachSize() {
        return attachSize;
    }

    public int getSendNum() {
        return sendNum;
    }

    public int getSignNum() {
        return signNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public List<NoticeAttachEntity> getAttachList() {
        return attachList;
    }
}
