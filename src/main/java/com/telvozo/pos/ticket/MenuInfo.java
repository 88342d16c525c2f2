package com.telvozo.pos.ticket;

/**
 * An entry of the manager menu: icon resource, button title and the view (class name) it opens.
 */
public class MenuInfo {
    private String icon;
    private String titleView;
    private String pathView;

    /**
     * pathView holds the class name of the view as plain text; nothing here checks that the class
     * exists.
     */
    public MenuInfo(String icon, String titleView, String pathView) {
        this.icon = icon;
        this.titleView = titleView;
        this.pathView = pathView;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitleView() {
        return titleView;
    }

    public String getPathView() {
        return pathView;
    }
}
