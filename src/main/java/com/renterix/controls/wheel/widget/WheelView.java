/*
 * Adapts NumberPicker's integer value to the wheel API: an adapter's texts become the displayed
 * values over the range 0..count-1, and getCurrentItem and setCurrentItem read and write that
 * value. Both user scrolls, through onValueChange, and programmatic setCurrentItem calls reach
 * notifyChangingListeners.
 */
package com.renterix.controls.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Vertical wheel picker over the platform NumberPicker. Items are 0..count-1 of the adapter;
 * a change of the current item, by hand or by setCurrentItem, is told to the changing listeners.
 */
public class WheelView extends NumberPicker implements NumberPicker.OnValueChangeListener {
	private WheelViewAdapter viewAdapter;
	private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Blocks focus on NumberPicker's inner text field, so no keyboard opens and values can't
		// be typed.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(this);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		int count = adapter.getItemsCount();
		String[] texts = new String[count];
		for (int i = 0; i < count; i++) {
			texts[i] = adapter.getItemText(i);
		}
		// Cleared first so that an old, shorter label array is never indexed past its end when the
		// range grows, e.g. from 28 to 31 days.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(count - 1);
		setDisplayedValues(texts);
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// An out-of-range index is ignored unless the wheel is cyclic, in which case it wraps:
		// with count 12, index -1 gives 11 and index 13 gives 1.
		if (index < 0 || index >= count) {
			if (!getWrapSelectorWheel()) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		int old = getValue();
		// Only an actual change notifies, so setting the current item again triggers no listener.
		if (index != old) {
			setValue(index);
			notifyChangingListeners(old, index);
		}
	}

	public void setCyclic(boolean cyclic) {
		setWrapSelectorWheel(cyclic);
	}

	/**
	 * NumberPicker always shows three rows, the count callers ask for.
	 */
	public void setVisibleItems(int count) {
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (int i = 0; i < changingListeners.size(); i++) {
			changingListeners.get(i).onChanged(this, oldValue, newValue);
		}
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// User scrolls arrive here from NumberPicker; forwarding them gives listeners the same
		// callback that setCurrentItem gives.
		notifyChangingListeners(oldVal, newVal);
	}
}
