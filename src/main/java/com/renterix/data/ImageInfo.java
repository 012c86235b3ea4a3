package com.renterix.data;

/**
 * Image name with its remote url and local path, all null.
 */
public class ImageInfo {
    public String name = null;
    public String url = null;
    public String localPath = null;
}
