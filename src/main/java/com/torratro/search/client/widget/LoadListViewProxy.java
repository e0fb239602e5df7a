/*
 * Adds a tap-to-load footer to a ListView and becomes the list's scroll listener, forwarding every
 * scroll callback to listeners added through addOnScrollListener. An int state drives the footer:
 * 0 is idle with the tap label, 1 is loading with the progress bar, 3 is hidden, and 2 blocks both
 * auto-loading and restoreFooter. When the scroll state changes near the end of the list, or when
 * the footer is tapped while idle, startLoading sets state 1 and calls the OnLoadListener. The
 * caller then returns the footer to idle with setIdleState or restoreFooter, or hides it.
 */
package com.torratro.search.client.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torratro.search.client.R;

import java.util.ArrayList;
import java.util.List;

public class LoadListViewProxy implements AbsListView.OnScrollListener {

	public View view;
	public ProgressBar progressBar;
	public TextView loadMore;

	/**
	 * Rows from the end that trigger a load. getCount includes the footer row, so with 20 data
	 * rows plus the footer (21) and threshold 0, loading starts once position 20 is visible;
	 * threshold 2 starts it at 18.
	 */
	public int loadThreshold = 0;

	public String footerText = null;
	public int state;

	public List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<AbsListView.OnScrollListener>();

	public OnLoadListener    loadListener;
	public View.OnClickListener   footerClickListener;

	/**
	 * A tap while idle starts loading; in any other state it goes to footerClickListener, which
	 * receives the footer view rather than v.
	 */
	public class FooterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (state == 0) {
				startLoading();
			} else {
				if (footerClickListener != null) {
					footerClickListener.onClick(view);
				}
			}
		}

	}

	public LoadListViewProxy(ListView listView) {
		// The list is passed only as the parent for layout params; addFooterView attaches the
		// footer.
		view = LayoutInflater.from(listView.getContext()).inflate(R.layout.load_listview_footer, listView, false);
		progressBar = view.findViewById(R.id.iv_progress);
		loadMore = view.findViewById(R.id.pull_to_load_text);
		view.setOnClickListener(new FooterClickListener());
		listView.addFooterView(view);
		// This replaces any listener already on the list, so other listeners must be added through
		// addOnScrollListener.
		listView.setOnScrollListener(this);
		measureView(view);

		// The footer starts hidden (state 3) until the caller restores it.
		hideFooter();
	}

	/**
	 * Measures a view before layout from its own layout params. Width uses getChildMeasureSpec
	 * with a zero parent size. Height is EXACTLY for a positive height and UNSPECIFIED otherwise,
	 * which gives the view its natural height. Missing params default to MATCH_PARENT width by
	 * WRAP_CONTENT height.
	 */
	public static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		loadMore.setText(R.string.pull_to_refresh_end_refreshing_label);
		state = 1;
	}

	public void startLoading() {
		// Loading starts only from idle, so repeated scroll events or taps during a load, or while
		// hidden, never call onLoad again.
		if (state != 0)
			return;

		state = 1;
		showLoading();

		if (loadListener != null) {
			loadListener.onLoad();
		}
	}

	public void setLoadThreshold(int item) {
		loadThreshold = item;
	}

	public void addOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListeners.add(listener);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	public void restoreFooter() {
		if (state != 2)
			setIdleState();
	}

	public void hideFooter() {
		// Hiding is refused while loading; the load must end first.
		if (state == 1)
			return;
		state = 3;
		progressBar.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
	}

	public void setIdleState() {
		if (state == 0)
			return;
		state = 0;
		view.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		loadMore.setText(R.string.pull_to_refresh_tap_label);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		for (AbsListView.OnScrollListener listener : scrollListeners) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs on every scroll state change, including the start of a fling and the return to
		// idle.
		if (view != null && (state != 2)) {
			if (view.getLastVisiblePosition() >= view.getCount() - 1 - loadThreshold) {
				startLoading();
			}
		}

		for (AbsListView.OnScrollListener listener : scrollListeners)
			listener.onScrollStateChanged(view, scrollState);
	}

	public interface OnLoadListener {
		public void onLoad();
	}
}
