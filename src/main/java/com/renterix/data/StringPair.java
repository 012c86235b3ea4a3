/*
 * Mutable holder for two strings, both null until assigned.
 */
package com.renterix.data;

public class StringPair {
    public String first = null;
    public String second = null;
}
