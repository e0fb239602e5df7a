/*
 * A clickable label made of a title TextView and an arrow ImageView that cycles through sort
 * statuses (none, descending, ascending) set in XML attributes. The constructor reads the icons,
 * colors, the default status and the status1 to status3 slots, drops slots whose value matches no
 * status, and builds the statuses array in slot order. Each click moves to the next entry in that
 * array. setStatus updates the color and icon through updateAppearance and notifies the listener
 * only when the status actually changes.
 */
package com.torratro.search.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratro.search.client.R;

import java.util.ArrayList;
import java.util.List;

public class StatusLabel extends LinearLayout {

	public enum Status {
		NONE(0), DESC(1), ASC(2);

		public final int value;

		Status(int value) {
			this.value = value;
		}

		/**
		 * A linear search that returns null for an unknown value, such as the -1 default of an
		 * unset slot; the constructor relies on this to skip those slots.
		 */
		public static Status rawFromValue(int value) {
			for (Status status : Status.values()) {
				if (status.value == value) {
					return status;
				}
			}
			return null;
		}

	}

	public static interface OnStatusChangedListener {
		void onStatusChanged(StatusLabel statusLabel, Status newStatus);
	}

	public int noneIcon = 0;
	public int descIcon = R.mipmap.new_list_title_down;
	public int ascIcon = R.mipmap.new_list_title_up;
	/**
	 * Both colors default to black, so active and normal look the same unless the attributes are
	 * set.
	 */
	public int normalColor = Color.BLACK;
	public int activeColor = Color.BLACK;

	public Status status;
	public TextView titleView;
	public ImageView arrowView;
	public Status defaultStatus;
	public Status[] statuses;
	public OnStatusChangedListener statusListener;

	public StatusLabel(Context context) {
		this(context, null);
	}

	public StatusLabel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StatusLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatusLabel);
		noneIcon = ta.getResourceId(R.styleable.StatusLabel_noneIcon, noneIcon);
		descIcon = ta.getResourceId(R.styleable.StatusLabel_descIcon, descIcon);
		ascIcon = ta.getResourceId(R.styleable.StatusLabel_ascIcon, ascIcon);

		normalColor = ta.getColor(R.styleable.StatusLabel_normalColor, normalColor);
		activeColor = ta.getColor(R.styleable.StatusLabel_activeColor, activeColor);

		// When the attribute is absent, the default is NONE.
		int defStatus = ta.getInt(R.styleable.StatusLabel_defaultStatus, Status.NONE.value);
		int status1 = ta.getInt(R.styleable.StatusLabel_status1, -1);
		int status2 = ta.getInt(R.styleable.StatusLabel_status2, -1);
		int status3 = ta.getInt(R.styleable.StatusLabel_status3, -1);

		ta.recycle();

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		// The label's own attrs and defStyle are used to build both children, so the XML
		// attributes on the tag also apply to the title and the arrow.
		titleView = new TextView(context, attrs, defStyle);
		arrowView = new ImageView(context, attrs, defStyle);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 3dp left margin between the title and the arrow, converted to pixels with the display
		// metrics.
		lp.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()), 0, 0, 0);
		arrowView.setLayoutParams(lp);

		// The children are neither clickable nor focusable, so touches reach the label and its
		// click listener.
		titleView.setClickable(false);
		titleView.setFocusable(false);
		titleView.setFocusableInTouchMode(false);
		arrowView.setClickable(false);
		arrowView.setFocusable(false);
		arrowView.setFocusableInTouchMode(false);

		addView(titleView);
		addView(arrowView);

		defaultStatus = Status.rawFromValue(defStatus);
		// The starting status is set directly, with no listener call.
		status = defaultStatus;

		Status s1 = Status.rawFromValue(status1);
		Status s2 = Status.rawFromValue(status2);
		Status s3 = Status.rawFromValue(status3);

		List<Status> list = new ArrayList<Status>();
		if (s1 != null) {
			list.add(s1);
		}
		if (s2 != null) {
			list.add(s2);
		}
		if (s3 != null) {
			list.add(s3);
		}

		// Example: status1=1, status2=2 and status3 unset give [DESC, ASC].
		statuses = new Status[list.size()];
		list.toArray(statuses);

		updateAppearance();

		// Cycle to the next configured status on each click.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the current status is not in the list, -1 becomes 0 and the first entry is
				// chosen. With [DESC, ASC], ASC at index 1 wraps to 0, giving DESC. If an entry
				// appears twice, the last match wins. A label with no status slots stays as it is.
				if (statuses.length == 0) {
					return;
				}
				int newStat = -1;
				for (int i = 0; i < statuses.length; i++) {
					if (status == statuses[i]) {
						newStat = i;
					}
				}
				newStat += 1;
				setStatus(statuses[newStat % statuses.length]);
			}
		});
	}

	private void updateAppearance() {
		// DESC and ASC use activeColor with their own icons; NONE uses normalColor and noneIcon.
		switch (status) {
			case DESC:
				titleView.setTextColor(activeColor);
				arrowView.setImageResource(descIcon);
				break;
			case ASC:
				titleView.setTextColor(activeColor);
				arrowView.setImageResource(ascIcon);
				break;
			case NONE:
				titleView.setTextColor(normalColor);
				arrowView.setImageResource(noneIcon);
				break;
		}
	}

	public Status getStatus() {
		return status;
	}

	public void resetStatus() {
		// Goes through setStatus, so the listener fires only if the status differs from the
		// default.
		setStatus(this.defaultStatus);
	}

	public void setOnStatusChangedListener(OnStatusChangedListener statusChangedListener) {
		this.statusListener = statusChangedListener;
	}

	public void setStatus(Status status) {
		// An equal status changes nothing: no redraw and no callback.
		if (!this.status.equals(status)) {
			this.status = status;
			updateAppearance();

			if (statusListener != null) {
				statusListener.onStatusChanged(this, status);
			}
		}
	}
}
