package com.sydavo.sydavo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Custom permission name for JPush messages, matching the manifest declaration.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.sydavo.sydavo.permission.JPUSH_MESSAGE";
    }
}
