/*
 * Immutable language option built in one constructor call. Because active cannot change
 * afterwards, moving the selection means building new Lang objects.
 */
package com.mellelix.co.model;

/**
 * A subtitle language choice: display title, ISO 639-1 code, and whether it is the active one.
 */
public class Lang {

    private String title;
    private String code_alpha2;
    private boolean active;

    public Lang(String title, String code_alpha2, boolean active) {
        this.title = title;
        this.code_alpha2 = code_alpha2;
        this.active = active;
    }

    public String getTitle() {
        return title;
    }

    public String getCode_alpha2() {
        return code_alpha2;
    }

    public boolean isActive() {
        return active;
    }
}
