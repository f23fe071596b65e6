// Stand-in for ShareSDK (cn.sharesdk.framework): a share platform. share() succeeds without
// sending anything anywhere.
package cn.sharesdk.framework;

import android.util.Log;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    /**
     * What to share: a title, a text, an image, a link and the kind of share.
     */
    public static class ShareParams {

        private String title;
        private String text;
        private String imageUrl;
        private String url;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "shareType:" + shareType + ",title:" + title + ",text:" + text + ",imageUrl:" + imageUrl + ",url:" + url;
        }
    }

    public void share(ShareParams params) {
        Log.d("Platform", "share " + params);
    }
}
