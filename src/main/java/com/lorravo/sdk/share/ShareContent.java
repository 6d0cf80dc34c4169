/*
 * Title, description, link and image URL of a share, fixed at construction.
 */
package com.lorravo.sdk.share;

/**
 * 分享到 Facebook 的内容。
 */
public class ShareContent {
    private String contentTitle;
    private String contentDescription;
    private String contentUrl;
    private String imageUrl;

    /**
     * Values are stored as given, with no null checks.
     */
    public ShareContent(String contentTitle, String contentDescription, String contentUrl, String imageUrl) {
        this.contentTitle = contentTitle;
        this.contentDescription = contentDescription;
        this.contentUrl = contentUrl;
        this.imageUrl = imageUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
