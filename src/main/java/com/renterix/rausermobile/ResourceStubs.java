/*
 * Empty final class with no members.
 */
package com.renterix.rausermobile;

public final class ResourceStubs {
}
