package com.torratro.search.client.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The empty onClick lets subclasses register this fragment as a click listener and call super
 * without side effects.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    public BaseFragment() {
        super();
    }

    /**
     * Listener for the onClick event
     *
     * @param v The view clicked on
     */
    @Override
    public void onClick(View v) {
    }

}
