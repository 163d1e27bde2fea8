/*
 * Shows one image for each drawable resource id in screenResIds and marks the selected one; the
 * item count is the array length. A click passes the row position to the listener, makes that row
 * selected and rebinds every row.
 */
package com.h8.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h8.R;
import com.h8.a.OnItemClickListener;

public class MVScreenAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private static boolean debugLog = false;

    private Context context;

    /**
     * Starts at 0, so the first image is marked before any click.
     */
    private int selectedPosition = 0;
    /**
     * Each element is passed unchanged to setImageResource, so it must be a valid drawable id.
     */
    private int[] screenResIds;
    private OnItemClickListener itemClickListener;


    public MVScreenAdapter(Context context, int[] screenResIds) {
        this.context = context;
        this.screenResIds = screenResIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MVScreenHolder)holder, position);
    }


    public MVScreenHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mv_screen, parent, false);
        view.setOnClickListener(this);

        return new MVScreenHolder(view);
    }


    public void bindHolder(final MVScreenHolder holder, int position) {

        holder.itemView.setTag(position);

        holder.screenImg.setImageResource(screenResIds[position]);

        // Only the selected position shows the mark; all other rows hide it.
        if(selectedPosition == position){
            holder.screenSelectImg.setVisibility(View.VISIBLE);
            holder.screenSelectImg.setImageResource(R.drawable.mv_add_pre);
        }else{
            holder.screenSelectImg.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    @Override
    public int getItemCount() {
        return screenResIds.length;
    }

    @Override
    public void onClick(View v) {
        // Clicking the row that is already selected still calls the listener and rebinds every
        // row.
        if (itemClickListener != null) {
            int tag = (Integer)v.getTag();
            itemClickListener.onItemClick(v, tag);
            selectedPosition = tag;
            notifyDataSetChanged();
        }
    }

    class MVScreenHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.screen_img)
        ImageView screenImg;
        @BindView(R.id.screen_select_img)
        ImageView screenSelectImg;

        public MVScreenHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
