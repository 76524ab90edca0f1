/*
 * String values that tell apart the two results of a third-party login.
 */
package com.daltalix.angelsounds.constant;

public class Constants {
    /** Third-party login of an open id the server does not know yet. */
    public static final String NEW_USER = "new_user";
    /** Third-party login of a registered open id. */
    public static final String REGISTERED_USER = "registered_user";
}
