/*
 * Holds app-wide constants, such as the shared-preferences name for stats.
 */
package com.obvizo.v2;

public class CommonConstants {
    public static final String STAT_SHARED_PREFERENCES = "stats";
}
