/*
 * Holds the manifest permission name as a string constant for code use.
 */
package com.selledor.ecodrive;

/**
 * Values from manifest file.
 */
public final class Manifest {
    public static final class permission {
        public static final String permission = "com.selledor.ecodrivesa.permission";
    }
}
