/*
 * Adapts a list of keyword strings to listitem_keyword rows, showing each keyword's text. The list
 * is read live on every call, so it must not change without notifying the adapter.
 */
package com.torratro.search.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torratro.search.client.R;

import java.util.List;

/**
 * Keyword rows. The item id is the position, which MostPopularActivity uses as the index.
 */
public class PopularKeywordAdapter extends BaseAdapter {

    public List<String> keywords;

    public PopularKeywordAdapter(List<String> keywords) {
        this.keywords = keywords;
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Using the position as id means ids shift when keywords are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text is replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_keyword, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_keyword)).setText(keywords.get(position));
        return convertView;
    }
}
