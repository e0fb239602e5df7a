/*
 * Hosts three sort labels (seed, size, age), an expandable "more" area and a mobile-search
 * checkbox, and reports changes through OnSortChangedListener. A status change on one label resets
 * the other two, and then one onSortChanged call is made with a SearchSort rebuilt from all three
 * labels. setSearchSort and setMobileSearch clear dispatchEvents while they write state, so their
 * callbacks reach no listener. setEnabled toggles a foreground view in opposition to the enabled
 * flag.
 */
package com.torratro.search.client.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratro.search.client.R;
import com.torratro.search.client.net.model.SearchSort;
import com.torratro.search.client.widget.StatusLabel;

public class SearchSortBar extends FrameLayout implements StatusLabel.OnStatusChangedListener {

    public StatusLabel seedLabel;

    public StatusLabel sizeLabel;

    public StatusLabel ageLabel;

    // false 时不触发事件，批量更新用
    public boolean dispatchEvents = true;

    /**
     * Re-entry guard for onStatusChanged: it is true while the other labels are being reset.
     */
    public boolean isUpdating = false;

    public FrameLayout foregroundView;

    /**
     * Tracks whether the "more" container is shown. It starts collapsed, and each click on
     * moreLayout flips it.
     */
    public boolean isMoreExpanded = false;

    public LinearLayout moreLayout;

    public TextView moreText;

    public ImageView moreIcon;

    public View moreContainer;

    public CheckBox mobileCheckBox;

    /**
     * May be null. Every dispatch checks for null before calling it.
     */
    public OnSortChangedListener onSortChangedListener;

    public SearchSortBar(Context context) {
        this(context, null);
    }

    public SearchSortBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_sort_bar, this, true);
        seedLabel = findViewById(R.id.tv_sort_seed);
        sizeLabel = findViewById(R.id.tv_sort_size);
        ageLabel = findViewById(R.id.tv_sort_age);
        foregroundView = findViewById(R.id.v_foreground);
        moreLayout = findViewById(R.id.more);
        moreText = findViewById(R.id.tv_more);
        moreIcon = findViewById(R.id.iv_more);
        moreContainer = findViewById(R.id.more_container);
        mobileCheckBox = findViewById(R.id.cb_mobile);
        // All three labels report to this bar's onStatusChanged, which tells them apart by view
        // id.
        seedLabel.setOnStatusChangedListener(this);
        sizeLabel.setOnStatusChangedListener(this);
        ageLabel.setOnStatusChangedListener(this);

        // 更多
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isMoreExpanded ^= true; // 取反
                // Colour, icon and visibility are all derived from the new flag value, so they
                // stay in step with each other.
                moreText.setTextColor(Color.parseColor(isMoreExpanded ? "#588aff" : "#797a75"));
                moreIcon.setImageResource(isMoreExpanded ? R.mipmap.ic_more_expand : R.mipmap.ic_more_collapse);
                moreContainer.setVisibility(isMoreExpanded ? View.VISIBLE : View.GONE);
            }
        });

        // 移动搜索
        mobileCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the same dispatchEvents check as notifySortChanged. setChecked inside
                // setMobileSearch therefore does not echo back to the listener.
                if (dispatchEvents && null != onSortChangedListener) {
                    onSortChangedListener.onMobileSearchToggled(isChecked);
                }
            }
        });
    }

    public SearchSort getSearchSort() {
        // Returns a new object on each call. A label status with no matching case leaves that
        // field null, which toSortParam treats as no sort.
        SearchSort searchSort = new SearchSort();
        switch (seedLabel.getStatus()) {
            case NONE:
                searchSort.seedSort = SearchSort.Sort.NONE;
                break;

            case DESC:
                searchSort.seedSort = SearchSort.Sort.DESC;
                break;

            case ASC:
                searchSort.seedSort = SearchSort.Sort.ASC;
                break;
        }

        switch (sizeLabel.getStatus()) {
            case NONE:
                searchSort.sizeSort = SearchSort.Sort.NONE;
                break;

            case DESC:
                searchSort.sizeSort = SearchSort.Sort.DESC;
                break;

            case ASC:
                searchSort.sizeSort = SearchSort.Sort.ASC;
                break;
        }

        switch (ageLabel.getStatus()) {
            case NONE:
                searchSort.ageSort = SearchSort.Sort.NONE;
                break;

            case DESC:
                searchSort.ageSort = SearchSort.Sort.DESC;
                break;

            case ASC:
                searchSort.ageSort = SearchSort.Sort.ASC;
                break;
        }
        return searchSort;
    }

    public void setSearchSort(SearchSort searchSort) {
        // searchSort must not be null, though any of its fields may be null (toStatus maps null to
        // NONE). Events stay off until all three labels are written, so the listener never sees a
        // half-applied state.
        dispatchEvents = false;
        seedLabel.setStatus(toStatus(searchSort.seedSort));
        sizeLabel.setStatus(toStatus(searchSort.sizeSort));
        ageLabel.setStatus(toStatus(searchSort.ageSort));
        dispatchEvents = true;
    }

    public void setOnSortChangedListener(SearchSortBar.OnSortChangedListener l) {
        onSortChangedListener = l;
    }

    private void notifySortChanged() {
        // This is the single path to onSortChanged, and it is suppressed whenever dispatchEvents
        // is false.
        if (dispatchEvents && null != onSortChangedListener) {
            onSortChangedListener.onSortChanged(getSearchSort());
        }
    }

    @Override
    public void onStatusChanged(StatusLabel label, StatusLabel.Status status) {
        // If resetStatus calls back into this method, the nested call finds isUpdating true and
        // does nothing. Only the label the user changed drives the resets, and only one
        // notification is sent.
        if (!isUpdating) {
            isUpdating = true;
            // For example, a change on the size label clears the seed and age labels.
            // getSearchSort then returns only sizeSort as non-NONE.
            switch (label.getId()) {
                case R.id.tv_sort_seed:
                    sizeLabel.resetStatus();
                    ageLabel.resetStatus();
                    break;

                case R.id.tv_sort_size:
                    seedLabel.resetStatus();
                    ageLabel.resetStatus();
                    break;

                case R.id.tv_sort_age:
                    seedLabel.resetStatus();
                    sizeLabel.resetStatus();
                    break;

                default:
                    break;
            }
            // Sent after the resets, so the listener sees the other labels already cleared.
            notifySortChanged();
            isUpdating = false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // INVISIBLE rather than GONE keeps the foreground view's space in the layout when the bar
        // is enabled.
        foregroundView.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
    }

    public interface OnSortChangedListener {

        void onSortChanged(SearchSort searchSort);

        void onMobileSearchToggled(boolean mobileSearch);

    }

    public static StatusLabel.Status toStatus(SearchSort.Sort sort) {
        // Null and any unmatched value both map to NONE. The result is never null.
        if (null == sort) {
            return StatusLabel.Status.NONE;
        }

        switch (sort) {
            case NONE:
                return StatusLabel.Status.NONE;

            case ASC:
                return StatusLabel.Status.ASC;

            case DESC:
                return StatusLabel.Status.DESC;

            default:
                return StatusLabel.Status.NONE;
        }
    }

    public void setMobileSearch(boolean mobileSearch) {
        // setChecked runs the checked-change listener synchronously, so events are switched off
        // around it.
        dispatchEvents = false;
        mobileCheckBox.setChecked(mobileSearch);
        dispatchEvents = true;
    }
}
