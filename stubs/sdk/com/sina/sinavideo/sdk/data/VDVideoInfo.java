// Stand-in for the Sina video SDK (com.sina.sinavideo): the description of one video to open,
// with the two fields the app fills in.
package com.sina.sinavideo.sdk.data;

public class VDVideoInfo {

    public String mTitle;

    public String mPlayUrl;

    public VDVideoInfo() {
    }
}
