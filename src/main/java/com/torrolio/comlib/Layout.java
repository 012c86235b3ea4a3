/*
 * Holds the layout resource id that MainActivity shows.
 */
package com.torrolio.comlib;

/**
 * 布局
 */
public final class Layout {
    public static final int activity_main = 0x7f03003f;
}
