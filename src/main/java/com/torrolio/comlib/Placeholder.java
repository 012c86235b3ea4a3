/*
 * Declares an empty final class with no members or behavior.
 */
package com.torrolio.comlib;

public final class Placeholder {
}
