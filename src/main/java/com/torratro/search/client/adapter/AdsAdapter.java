/*
 * Binds each house ad to a listitem_ad row with its title and description, and makes the row open
 * the ad's link in whatever app handles ACTION_VIEW for that URI. The list is held by reference,
 * so changes to it show only after the adapter is notified.
 */
package com.torratro.search.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torratro.search.client.R;
import com.torratro.search.client.entity.AdsModel;

import java.util.List;

/**
 * House ad rows; a tap opens the ad's link.
 */
public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.ViewHolder> {

    public Context context;
    public List<AdsModel> list;

    public AdsAdapter(Context context, List<AdsModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ViewHolder looks up both text views once per inflated row, so binding only sets
        // text.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener can read this position's ad; a recycled row gets a fresh
        // listener on every bind, so it never opens the link of the ad it showed before.
        final AdsModel ad = list.get(position);
        holder.title.setText(ad.getTitle());
        holder.desc.setText(ad.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context may be the application's, so the page opens in a new task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView desc;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            desc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
