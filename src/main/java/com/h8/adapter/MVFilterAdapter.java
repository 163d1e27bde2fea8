/*
 * Lists the filters of a FilterList as rows of an icon and a name and marks the single selected
 * row. A click reports the row's position to the listener, makes that row the selected one and
 * rebinds all rows, so only that row shows the mark. getFilter lets the caller fetch the
 * GPUImageFilter for a reported position.
 */
package com.h8.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h8.R;
import com.h8.a.OnItemClickListener;

import jp.co.cyberagent.android.gpuimage.FilterList;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class MVFilterAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private static boolean debugLog = false;

    private Context context;

    /**
     * Starts at 0, so the first filter shows the mark before any click.
     */
    private int selectedPosition = 0;
    private FilterList filterList;
    private OnItemClickListener itemClickListener;


    public MVFilterAdapter(Context context, FilterList filterList) {
        this.context = context;
        this.filterList = filterList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MVFilterHolder)holder, position);
    }

    public GPUImageFilter getFilter(int position){
        return filterList.getFilter(position);
    }

    public MVFilterHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mv_filter, parent, false);
        view.setOnClickListener(this);

        return new MVFilterHolder(view);
    }


    public void bindHolder(final MVFilterHolder holder, int position) {

        // onClick reads this position back.
        holder.itemView.setTag(position);

        holder.filterNameTv.setText(filterList.getName(position));
        holder.filterImg.setImageResource(filterList.getIcon(position));

        // Rows that are not selected are set INVISIBLE, so a recycled row drops a mark left from
        // earlier.
        if(selectedPosition == position){
            holder.filterSelectImg.setVisibility(View.VISIBLE);
            holder.filterSelectImg.setImageResource(R.drawable.mv_add_pre);
        }else{
            holder.filterSelectImg.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    @Override
    public int getItemCount() {
        return filterList.size();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a click neither reports nor changes the selection. The listener runs
        // before selectedPosition is updated, so during the callback the previous selection is
        // still stored.
        if (itemClickListener != null) {
            int tag = (Integer)v.getTag();
            itemClickListener.onItemClick(v, tag);
            selectedPosition = tag;
            // Rebinding all rows is what removes the mark from the previously selected row.
            notifyDataSetChanged();
        }
    }

    class MVFilterHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.filter_img)
        ImageView filterImg;
        @BindView(R.id.filter_select_img)
        ImageView filterSelectImg;
        @BindView(R.id.filter_name_tv)
        TextView filterNameTv;

        public MVFilterHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
