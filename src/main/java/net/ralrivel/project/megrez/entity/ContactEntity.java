/*
 * Carries one address-book entry between components as a Parcelable. writeToParcel and the Parcel
 * constructor move seven text and number fields in one fixed order. A field added to one side must
 * be added at the same position on the other.
 */
package net.ralrivel.project.megrez.entity;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机联系人
 * 
 * A contact from the phone's address book, with the app's status for its phone number (table
 * m_contact_status: status, same_group, user_id, username). The avatar is a drawable made on the
 * device and is not written to a Parcel.
 */
public class ContactEntity implements Parcelable {

    private String name;
    private String phoneNumber;
    /**
     * 排序字母：A-Z，其他为“#”
     */
    private String sortKey;
    private int status;
    /**
     * 1 means the contact's user is in the current user's group.
     */
    private int sameGroup;
    private String userId;
    private String username;
    /**
     * A copy rebuilt from a Parcel starts with a null avatar, so it must be set again before it is
     * drawn.
     */
    private Drawable avatar;

    public ContactEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, phoneNumber, sortKey, status,
     * sameGroup, userId, username. Reordering either side shifts every later value into the wrong
     * field.
     */
    protected ContactEntity(Parcel in) {
        name = in.readString();
        phoneNumber = in.readString();
        sortKey = in.readString();
        status = in.readInt();
        sameGroup = in.readInt();
        userId = in.readString();
        username = in.readString();
    }

    /**
     * Required by the Parcelable contract; Android calls it to rebuild single entries and typed
     * arrays from a Parcel.
     */
    public static final Creator<ContactEntity> CREATOR = new Creator<ContactEntity>() {
        @Override
        public ContactEntity createFromParcel(Parcel in) {
            return new ContactEntity(in);
        }

        @Override
        public ContactEntity[] newArray(int size) {
            return new ContactEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of these strings may be null; Parcel.writeString and readString carry null through
        // unchanged.
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeString(sortKey);
        dest.writeInt(status);
        dest.writeInt(sameGroup);
        dest.writeString(userId);
        dest.writeString(username);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSameGroup() {
        return sameGroup;
    }

    public void setSameGroup(int sameGroup) {
        this.sameGroup = sameGroup;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Drawable getAvatar() {
        return avatar;
    }

    public void setAvatar(Drawable avatar) {
        this.avatar = avatar;
    }
}
