/*
 * Plain holder for a state string and two URLs, outUrl and haltUrl, with getters and setters and
 * no base class; all three start as null.
 */
package net.ralrivel.project.megrez.entity;

public class MarsEntity {

    private String state;

    private String outUrl;

    private String haltUrl;

    public String getHaltUrl() {
        return haltUrl;
    }

    public String getOutUrl() {
        return outUrl;
    }

    public String getState() {
        return state;
    }

    public void setHaltUrl(String haltUrl) {
        this.haltUrl = haltUrl;
    }

    public void setOutUrl(String outUrl) {
        this.outUrl = outUrl;
    }

    public void setState(String state) {
        this.state = state;
    }

}
