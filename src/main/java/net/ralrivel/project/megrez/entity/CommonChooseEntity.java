/*
 * A selectable item with a code, a user count, a checked state and an availability flag, each a
 * plain value with no validation.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class CommonChooseEntity implements Serializable {

    private String code;
    private int userCount;
    /**
     * Held as an int rather than a boolean, so it starts at 0 and the numbers that mean checked
     * are decided by callers.
     */
    private int isChecked;
    /**
     * Starts as true, so a new item counts as available until setIsAvailable(false) is called.
     */
    private boolean isAvailable = true;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

}
