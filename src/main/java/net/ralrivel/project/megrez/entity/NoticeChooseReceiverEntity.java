/*
 * Represents one receiver of a notice, picked or offered for picking: a user, an organization or a
 * study team, told apart by receiveType. It also carries list state (checked, has-children,
 * available) and, once saved with a draft, the owning notice and its creator. Identity is the
 * triple of id, type and organization code. The same id can therefore stand for different
 * receivers under different organizations or types.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * 已选的通知收件人（用户、机构或学习组）。
 */
public class NoticeChooseReceiverEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;//用户id / 机构id / 学习组id
    private String name;//名称
    private String orgCode;//机构编码（用户为其所在机构的编码）
    private String imgUrl;//头像
    private int userCount;//人数
    private int receiveType;//收件人类型（NoticeReceiveTypeEnum）
    private int isChecked;//是否选中（BooleanEnum）
    private int isParent;//是否有下级（BooleanEnum）
    /**
     * Defaults to true, so a receiver can be picked unless code sets this to false.
     */
    private boolean isAvailable = true;//是否可选
    private String noticeId;//所属通知id
    private String createUser;//创建人

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public int getIsParent() {
        return isParent;
    }

    public void setIsParent(int isParent) {
        this.isParent = isParent;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    /**
     * 描述：    id、收件人类型和机构编码都相同即为同一收件人，新建的实体可据此在已选列表中查找和移除。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NoticeChooseReceiverEntity)) {
            return false;
        }
        NoticeChooseReceiverEntity other = (NoticeChooseReceiverEntity) o;
        // A null id or orgCode equals only null. Name, checked state and notice id are ignored.
        // Example: user u1 in org A and user u1 in org B differ, and an org with id X and a team
        // with id X differ by receiveType.
        return receiveType == other.receiveType
                && (id == null ? other.id == null : id.equals(other.id))
                && (orgCode == null ? other.orgCode == null : orgCode.equals(other.orgCode));
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals with the usual multiplier of 31. Example: id null,
        // receiveType 2 and orgCode null give 31*0+2 = 2, then 31*2+0 = 62.
        int result = id == null ? 0 : id.hashCode();
        result = 31 * result + receiveType;
        result = 31 * result + (orgCode == null ? 0 : orgCode.hashCode());
        return result;
    }
}
