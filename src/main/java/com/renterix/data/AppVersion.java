/*
 * Plain holder; versionName starts null and versionCode starts at 0.
 */
package com.renterix.data;

/**
 * The app's version name and version code.
 */
public class AppVersion {
    public String versionName = null;
    public int versionCode;
}
