/*
 * Turns each search result into a listitem_search_result row, filling the name plus seeds, size
 * and age through format strings, with Common formatting the byte count and the creation time.
 * Rows are recycled through convertView, so every field is set on each call and no text is left
 * over from an earlier result.
 */
package com.torratro.search.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torratro.search.client.R;
import com.torratro.search.client.entity.SearchResultEntity;
import com.torratro.search.client.utils.Common;

import java.util.List;

/**
 * Result rows: name, seeds, size and age. The item id is the position, which the activities use
 * as the index into their lists.
 */
public class SearchResultAdapter extends BaseAdapter {

    public Context context;
    public List<SearchResultEntity> list;

    public SearchResultAdapter(Context context, List<SearchResultEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // This id holds only while the list stays unchanged; after a reorder, the same position
        // maps to another torrent.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_search_result, parent, false);
        }
        // Size goes through Common.formatSize from the raw length, and age through
        // Common.formatDateString from the create_time string, while seeds is put into its format
        // string as it is.
        SearchResultEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(entity.getName());
        ((TextView) convertView.findViewById(R.id.tv_seeds)).setText(context.getString(R.string.detail_tag_seed_format, entity.seeds));
        ((TextView) convertView.findViewById(R.id.tv_size)).setText(context.getString(R.string.detail_tag_size_format, Common.formatSize(entity.getLength())));
        ((TextView) convertView.findViewById(R.id.tv_age)).setText(context.getString(R.string.detail_tag_age_format, Common.formatDateString(entity.getCreate_time())));
        return convertView;
    }
}
