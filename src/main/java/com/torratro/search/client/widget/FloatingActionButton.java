/*
 * A fading action button that follows list scrolling: onListScrolled compares the first visible
 * row and the first child's top offset with the values saved on the previous call. It hides the
 * button when the list moves to a later row, or when the top drops by more than scrollThreshold
 * pixels within the same row, and shows it for the reverse moves. Every show and hide goes through
 * setVisibleInternal, which fades alpha, toggles clickability, and defers itself to the next
 * pre-draw pass while the view has no height. After inflation the button starts fully transparent
 * and unclickable.
 */
package com.torratro.search.client.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

public class FloatingActionButton extends ImageButton {
    /**
     * Shared by every animated fade in setVisibleInternal.
     */
    public final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Top of the first child saved at the last onListScrolled call, used to tell scroll direction
     * while the first visible row stays the same.
     */
    public int lastScrollTop;
    /**
     * The last requested state, set before any deferred fade runs, so a repeated show or hide with
     * the same value does nothing.
     */
    public boolean visible = false;
    public int scrollThreshold = 12;
    /**
     * While the first visible row index is at or below this value, the button is always hidden.
     */
    public int firstShowPosition;
    public int lastFirstVisible;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(this).setAlpha(0.0F);
        } else {
            setAlpha(0f);
        }
        // Posted rather than called directly, so setClickable(false) runs from the message queue
        // after onFinishInflate returns.
        post(new Runnable() {
            @Override
            public void run() {
                setClickable(false);
            }
        });
    }

    private int getFirstChildTop(ViewGroup scrollView) {
        // A null or empty container reads as top 0.
        if (scrollView != null && scrollView.getChildAt(0) != null) {
            return scrollView.getChildAt(0).getTop();
        } else {
            return 0;
        }
    }

    public void hide() {
        hide(true);
    }

    public void hide(boolean animate) {
        setVisibleInternal(false, animate, false);
    }

    private boolean isLastFirstVisible(int firstVisibleItem) {
        return (firstVisibleItem == lastFirstVisible);
    }

    public void onListScrolled(ViewGroup scrollView, int firstVisibleItem, int visibleItemCount, int totalItemCount){
        // An empty list changes nothing, not even the saved scroll state.
        if (totalItemCount == 0) {
            return;
        }
        if (firstVisibleItem <= firstShowPosition) {
            hide();
            return;
        }

        if (isLastFirstVisible(firstVisibleItem)) {
            final int firstChildTop = getFirstChildTop(scrollView);
            // Example: lastScrollTop -40 and new top -60 differ by 20, which is more than 12, and
            // -40 > -60, so the button hides.
            boolean hasReachedScrollThreshold = Math.abs(lastScrollTop - firstChildTop) > scrollThreshold;

            if (hasReachedScrollThreshold) {
                if (lastScrollTop > firstChildTop) {
                    hide();
                } else {
                    show();
                }
            }

            // Saved even when the threshold is not reached, so the distance counts per call and
            // never accumulates; slow scrolling under 12 px per call never toggles the button.
            lastScrollTop = firstChildTop;
        } else {
            // A change of row decides on its own, with no threshold: a later row hides and an
            // earlier row shows.
            if (firstVisibleItem > lastFirstVisible) {
                hide();
            } else {
                show();
            }
            lastScrollTop = getFirstChildTop(scrollView);
            lastFirstVisible = firstVisibleItem;
        }
    }

    public void setFirstShowPosition(int position) {
        firstShowPosition = position;
    }

    public void show() {
        show(true);
    }

    public void show(boolean animate) {
        setVisibleInternal(true, animate, false);
    }

    public void setVisibleInternal(final boolean visible, final boolean animate, boolean force) {
        // force skips the equality check; the deferred retry needs this because visible was
        // already updated before deferring.
        if (this.visible != visible || force) {
            this.visible = visible;
            final int height = getHeight();
            // Not laid out yet: retry once the view is about to be drawn.
            if(height == 0 && !force){
                final ViewTreeObserver observer = getViewTreeObserver();
                // With a dead observer the code falls through and applies the alpha at once, even
                // at zero height.
                if(observer.isAlive()){
                    observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            final ViewTreeObserver currentObserver = getViewTreeObserver();
                            if(currentObserver.isAlive()){
                                // The listener removes itself so it fires only once; returning
                                // true lets the frame draw.
                                currentObserver.removeOnPreDrawListener(this);
                            }
                            setVisibleInternal(visible, animate, true);
                            return true;
                        }
                    });
                    return;
                }
            }
            float targetAlpha = visible ? 1.0f : 0.0f;
            if (animate) {
                // A 200 ms fade to the target alpha.
                ViewPropertyAnimator.animate(this).setInterpolator(interpolator).setDuration(200L).alpha(targetAlpha);
            } else {
                if (AnimatorProxy.NEEDS_PROXY) {
                    AnimatorProxy.wrap(this).setAlpha(targetAlpha);
                } else {
                    setAlpha(targetAlpha);
                }
            }
            // Clickable only while shown, so a faded-out button takes no taps.
            setClickable(visible);
        }
    }

}
