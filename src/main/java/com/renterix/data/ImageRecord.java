package com.renterix.data;

/**
 * Pairs an image name with an int status code.
 */
public class ImageRecord {
    public String name = null;
    public int status;
}
