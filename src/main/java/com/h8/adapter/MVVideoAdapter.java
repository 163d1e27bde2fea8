/*
 * Shows a list of GalleryInfo entries as preview thumbnails loaded by Glide from each entry's
 * path. Each row switches between a loading layout, the loaded image and a failure layout. A click
 * reaches the listener only when its position differs from the last one accepted, and then every
 * row is rebound. The adapter reads the list passed to its constructor directly, so the caller's
 * changes appear after a notify call.
 */
package com.h8.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.h8.R;
import com.h8.a.OnItemClickListener;
import com.h8.model.GalleryInfo;
import com.h8.view.ImageLinearLayout;

import java.util.ArrayList;

public class MVVideoAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private static boolean debugLog = false;

    private Context context;
    /**
     * This is the caller's list, held as given and indexed by adapter position.
     */
    private ArrayList<GalleryInfo> galleryInfos;
    private OnItemClickListener itemClickListener;
    /**
     * Defaults to 0 as an int field, so clicks on the first row are ignored until another row has
     * been clicked.
     */
    private int selectedPosition;

    public MVVideoAdapter(Context context, ArrayList<GalleryInfo> galleryInfos) {
        this.context = context;
        this.galleryInfos = galleryInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MVVideoHolder) holder, position);
    }


    public MVVideoHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_preview, parent, false);
        view.setOnClickListener(this);

        return new MVVideoHolder(view);
    }


    public void bindHolder(final MVVideoHolder holder, int position) {
        final GalleryInfo galleryInfo = galleryInfos.get(position);
        // A recycled holder may still show an earlier image's failure.
        holder.loadingLayout.setVisibility(View.VISIBLE);
        holder.loadFailedLayout.setVisibility(View.GONE);

        //使用Glide框架加载图片
        Glide.with(context).load(galleryInfo.getPath()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.loadingLayout.setVisibility(View.GONE);
                holder.galleryImg.setVisibility(View.INVISIBLE);
                holder.loadFailedLayout.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.loadingLayout.setVisibility(View.GONE);
                holder.galleryImg.setVisibility(View.VISIBLE);
                return false;
            }
        }).into(holder.galleryImg);

        // onClick unboxes this tag as an Integer to find the row's position.
        holder.itemView.setTag(position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    @Override
    public int getItemCount() {
        return galleryInfos.size();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            int tag = (Integer)v.getTag();
            // For example, after row 2 is clicked, clicking row 2 again does nothing, while
            // clicking row 5 calls the listener with 5 and stores 5.
            if(selectedPosition != tag){
                itemClickListener.onItemClick(v, tag);
                selectedPosition = tag;
                // Rebinds every row after the selection changes.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Its four fields are assigned by MVVideoAdapter$MVVideoHolder_ViewBinding when
     * ButterKnife.bind runs in the constructor.
     */
    class MVVideoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.loading_layout)
        ImageLinearLayout loadingLayout;
        @BindView(R.id.load_failed_layout)
        ImageLinearLayout loadFailedLayout;
        @BindView(R.id.gallery_img)
        ImageView galleryImg;
        @BindView(R.id.select_img)
        ImageView selectImg;

        public MVVideoHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
