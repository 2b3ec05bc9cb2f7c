/*
 * Plain data holder for one advertisement banner: the image URL shown in the gallery and the link
 * URL opened when it is tapped.
 */
package com.talvetor.internet_hospital.homepage;

/**
 * 广告JavaBeans
 *
 */
public class Banner  {
    private String imageUrl;
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	

}
