/*
 * Holds the app's custom permission name string for JPush messages.
 */
package com.bridenix.smartapp;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.bridenix.smartapp.permission.JPUSH_MESSAGE";
    }
}
