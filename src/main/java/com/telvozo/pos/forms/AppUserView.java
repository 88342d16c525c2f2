package com.telvozo.pos.forms;

/**
 * The main panel of a logged-in user.
 */
public interface AppUserView {

    AppUser getUser();

    void setUser(AppUser user);

    AppUser getOldUser();

    void setOldUser(AppUser user);

    /**
     * Takes a task class name, the same form that AppUser.hasPermission checks.
     */
    void showTask(String sTaskClass);

    void executeTask(String sTaskClass);

    JPanelView getPanelView(String sTaskClass);
}
