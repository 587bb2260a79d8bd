/*
 * Holds one public string constant, General, shared across the app.
 */
package com.pribevel.trickypuzzle;

public class EnvConsts {
    public static final String GENERAL_COLLECTION          = "General";
}
