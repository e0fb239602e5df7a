/*
 * A horizontally scrolling row of text tabs built from a string array. setTitles stores the titles
 * and rebuilds one TabView per title inside tabContainer, each tagged with its index. A tap
 * selects that tab, scrolls it toward the middle, and reports either a change or a reselect.
 * onMeasure sets a width cap of half the available width for two tabs and 40% for more, and each
 * TabView measures itself again down to that cap. The centering scroll is posted as a runnable
 * that is removed on detach and posted again on attach.
 */
package com.torratro.search.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratro.search.client.R;

import g.k.a.a.b.a;

public class TabIndicator extends HorizontalScrollView {

	/**
	 * The pending centering scroll; it becomes null once it has run.
	 */
	public Runnable scrollRunnable;
	public int currentItem;
	public final a tabContainer;
	public String[] titles;
	/**
	 * Width cap for each TabView; -1 means no cap.
	 */
	public int tabMaxWidth;

	public OnTabChangeListener tabChangeListener;
	public OnTabReselectedListener reselectedListener;

	/**
	 * Shown for null titles.
	 */
	public static final CharSequence EMPTY_TITLE = "";

	public TabIndicator(Context context) {
		this(context, null);
	}

	public TabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);

		tabContainer = new a(context, R.attr.TabIndicatorStyle);
		addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int oldSelected = currentItem;
			// addTab sets this listener only on TabView instances, so the cast holds.
			int newSelected = ((TabView) view).index;
			if (oldSelected != newSelected) {
				setCurrentItem(newSelected);
				if (tabChangeListener != null)
					tabChangeListener.onTabChanged(newSelected);
			}

			// A tap on the current tab reports only a reselect; a different tab reports only a
			// change, after it is selected.
			if (oldSelected == newSelected && reselectedListener != null) {
				reselectedListener.onTabReselected(newSelected);
			}
		}
	};

	private void scrollToTab(final int tabIndex) {
		// The tab is looked up now, but its position is read inside the runnable, after layout.
		final View tabView = tabContainer.getChildAt(tabIndex);
		// Any earlier pending scroll is dropped, so only the latest selection is scrolled to.
		if (scrollRunnable != null)
			removeCallbacks(scrollRunnable);
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				// Example: a tab with left 300 and width 100 in a 400-wide indicator gives 300 -
				// 150 = 150, which centers the tab.
				int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				scrollRunnable = null;
			}
		};
		post(scrollRunnable);
	}

	private void addTab(int i, CharSequence title, int iconResId) {
		TabView tabView = new TabView(getContext());
		tabView.index = i;
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);

		tabView.setText(title);
		if (iconResId != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}

		tabContainer.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public void buildTabs() {
		tabContainer.removeAllViews();
		// titles must be set before this runs.
		int count = titles.length;

		for (int i = 0; i < count; i++) {
			CharSequence pageTitle = titles[i];

			if (pageTitle == null) {
				pageTitle = EMPTY_TITLE;
			}
			addTab(i, pageTitle, 0);
		}
		// A shorter list moves the selection to its last tab. For example, item 4 with 3 titles
		// becomes 2; empty titles give -1 and no selected tab.
		if (currentItem >= count) {
			currentItem = count - 1;
		}
		setCurrentItem(currentItem);
		requestLayout();

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll that has not run yet is posted again; onDetachedFromWindow removes it so it
		// cannot run while detached.
		if (scrollRunnable != null)
			post(scrollRunnable);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null)
			removeCallbacks(scrollRunnable);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		// The viewport is filled only when the width is exact, so the tabs then stretch across the
		// full width.
		setFillViewport(lockedExpanded);

		final int childCount = tabContainer.getChildCount();
		// Example: an available width of 1080 caps each tab at 540 with two tabs and at 432 with
		// three or more; a single tab has no cap.
		if ((childCount > 1) && ((widthMode == MeasureSpec.EXACTLY) || (widthMode == MeasureSpec.AT_MOST))) {
			if (childCount <= 2) {
				tabMaxWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			} else {
				tabMaxWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4F);
			}
		} else {
			tabMaxWidth = -1;
		}

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		// If the exact width changed in this pass, the selection is applied again to re-center the
		// current tab.
		if (lockedExpanded && oldWidth != newWidth) {
			setCurrentItem(currentItem);
		}

	}

	/**
	 * There is no bounds check; an out-of-range item selects no tab and schedules no scroll.
	 */
	public void setCurrentItem(int item) {
		this.currentItem = item;
		int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View tabView = tabContainer.getChildAt(i);
			boolean isSelected = (i == item);
			tabView.setSelected(isSelected);
			if (isSelected) {
				scrollToTab(item);
			}
		}
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		tabChangeListener = listener;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		reselectedListener = listener;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
		buildTabs();
	}

	public class TabView extends TextView {
		public int index;

		public TabView(Context context) {
			super(context, null, R.attr.TabIndicatorStyle);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// The first pass measures the natural width; a tab wider than the cap is measured
			// again at exactly tabMaxWidth.
			if ((tabMaxWidth > 0) && (getMeasuredWidth() > tabMaxWidth))
				super.onMeasure(MeasureSpec.makeMeasureSpec(tabMaxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	public static interface OnTabChangeListener {
		public abstract void onTabChanged(int tabIndex);
	}

	public static interface OnTabReselectedListener {
		public abstract void onTabReselected(int tabIndex);
	}

}
