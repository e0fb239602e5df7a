/*
 * A ListView that ignores the height limit from its parent and measures with an AT_MOST bound of
 * Integer.MAX_VALUE >> 2, so it grows to the full height of its rows.
 */
package com.torratro.search.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewInScrollView extends ListView {

	public ListViewInScrollView(Context context) {
		super(context);
	}

	public ListViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Measure with an unbounded height so every row is laid out inside a ScrollView.
	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		// The shift keeps the size inside the bits MeasureSpec leaves for a size, since its top
		// two bits hold the mode.
		super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));

	}
}
