/*
 * Holds prepareSiteInfo, whose body is empty, so calling it has no effect.
 */
package com.solmelio.gansu.dao.config;

public class DaoSettings {

    /** Runs before the site JSON request; it has no other duty. */
    public static void prepareSiteInfo() {
    }
}
