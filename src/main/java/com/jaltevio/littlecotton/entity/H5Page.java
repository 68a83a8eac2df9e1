/*
 * Response type that describes a web page in two ways: the URL and header title used to open it,
 * and separate text and a picture for a share card. The card's title may therefore differ from the
 * page's own title.
 */
package com.jaltevio.littlecotton.entity;

import com.jaltevio.littlecotton.net.ApiResponse;

/**
 * A web page to open or share: pageTitle is the page's own title, title/description/imageUrl the
 * share card.
 */
public class H5Page extends ApiResponse {

    /**
     * Only pageUrl points at the page itself; imageUrl is the picture on the card.
     */
    private String pageUrl;
    private String pageTitle;
    private String title;
    private String description;
    private String imageUrl;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
