/*
 * Shows a list of AacInfo entries as rows with a name, a time in seconds and a divider. Every row
 * view shares this adapter as its click listener. The row's position is stored in the view tag at
 * bind time, then read back on click and passed to the OnItemClickListener.
 */
package com.h8.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h8.R;
import com.h8.a.OnItemClickListener;
import com.h8.model.AacInfo;

import java.util.List;

public class AACAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static boolean debug;

    private Context context;
    private List<AacInfo> items;
    private OnItemClickListener listener;

    public AACAdapter(Context context, List<AacInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a WifiHolder.
        bindItem((WifiHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public WifiHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_aac, parent, false);
        view.setOnClickListener(this);
        return new WifiHolder(view);
    }

    public void bindItem(WifiHolder holder, int position) {
        final AacInfo item = items.get(position);
        // A time of 12, for example, shows as "12 s".
        holder.timeTv.setText(item.getTime() + " s");
        holder.nameTv.setText(item.getName());
        // Read back by onClick, and set again on every bind because recycled views move between
        // positions.
        holder.itemView.setTag(position);
        // Only the last row hides its divider. The else branch is needed because a recycled view
        // may come from the last row.
        if (position == items.size() - 1) {
            if (debug) Log.d("WifiAdapter", "position" + position + " " + items.size());
            holder.dividerImg.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    class WifiHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.time_tv)
        TextView timeTv;
        @BindView(R.id.divider_img)
        ImageView dividerImg;

        /**
         * ButterKnife.bind fills the three annotated fields through the matching ViewBinding
         * class.
         */
        public WifiHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
