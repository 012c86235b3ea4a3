/*
 * WheelView reads the count first, then each text from 0 to count-1.
 */
package com.renterix.controls.wheel.widget;

/**
 * Items of a WheelView: how many there are and the text of each.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	String getItemText(int index);
}
