package com.pribetra.core.dm.configuration;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * A user who has logged in on this device; active users are listed on the login screen.
 */
public class User extends SugarRecord {

    /**
     * Unique, so saving a login again replaces its row.
     */
    @Unique
    private String login;
    private String password;
    private String description;
    private long created;
    private long updated;
    private boolean active;

    public User() {
    }

    public User(String login, String password, String description, long created, long updated, boolean active) {
        this.login = login;
        this.password = password;
        this.description = description;
        this.created = created;
        this.updated = updated;
        this.active = active;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getDescription() {
        return description;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
