/*
 * Index constants and attribute id arrays for three styleable groups; each index names a slot in
 * the array with the same prefix.
 */
package com.renterix.rausermobile;

public final class StyleableIds {
	/**
	 * PagerBar indexes run from 0 to 4 in array order, so highlightColor, index 1, is the second
	 * entry of com_myapps_widget_PagerBar.
	 */
	public static final int com_myapps_widget_PagerBar_barColor = 0;
	public static final int com_myapps_widget_PagerBar_fadeDelay = 2;
	public static final int com_myapps_widget_PagerBar_fadeDuration = 3;
	public static final int com_myapps_widget_PagerBar_highlightColor = 1;
	public static final int com_myapps_widget_PagerBar_roundRectRadius = 4;
	public static final int com_myapps_widget_Pager_pageWidth = 0;
	/**
	 * The border thickness index 0 is the first entry of roundedimageview, and the inside and
	 * outside colors are entries 1 and 2.
	 */
	public static final int roundedimageview_border_inside_color = 1;
	public static final int roundedimageview_border_outside_color = 2;
	public static final int roundedimageview_border_thickness = 0;

	public static final int[] com_myapps_widget_Pager = { 2130771968 };
	public static final int[] com_myapps_widget_PagerBar = { 2130771969, 2130771970, 2130771971, 2130771972, 2130771973 };
	
	public static final int[] roundedimageview = { 2130771974, 2130771975, 2130771976 };
	
}
