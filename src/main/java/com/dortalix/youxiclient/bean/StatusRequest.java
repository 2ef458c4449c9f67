/*
 * Holds the names errorCode and errorText as static Strings that match the field names of the
 * Status classes.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class StatusRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Static but not final, so any code can reassign it.
     */
    public static String errorCode = "errorCode";

    public static String errorText = "errorText";
}
