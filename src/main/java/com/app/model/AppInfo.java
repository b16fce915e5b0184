/*
 * Holds one listed app's name, link URL and logo URL as a plain bean; the type number set on each
 * list entry comes from BaseModel.
 */
package com.app.model;

public class AppInfo extends BaseModel {
    private String name;
    private String url;
    private String logo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
