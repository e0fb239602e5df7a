/*
 * Reuses the keyword rows of its parent and adds a click listener that reports the row's position
 * to a single listener, which can be set or replaced at any time.
 */
package com.torratro.search.client.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The trending keywords of the home page; a tapped row is reported to the listener.
 */
public class HomeHotAdapter extends PopularKeywordAdapter {

    public OnItemClickedListener onItemClickedListener;

    public HomeHotAdapter(ArrayList<String> keywords) {
        super(keywords);
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        onItemClickedListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set on every getView, so a recycled view's listener is replaced and reports its current
        // position, not the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClicked(position);
                }
            }
        });
        return view;
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }
}
