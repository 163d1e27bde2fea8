/*
 * Backs a RecyclerView of gallery entries. Each row shows a thumbnail loaded with Glide from the
 * entry's path, a play badge for entries that are not images and, in long-click mode, a check mark
 * with a gray overlay. The adapter is itself the click and long-click listener for every row: it
 * reads the position stored in the row's tag and passes it to the registered listeners. Selection
 * is held in selectionStates together with a running selectedCount and selectAllFlag.
 * resetSelection or selectAll must run before long-click binding, toggling or deleting.
 * deleteSelected removes the marked entries from all three lists and deletes their files.
 */
package com.h8.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.h8.R;
import com.h8.a.OnItemClickListener;
import com.h8.a.OnItemLongClickListener;
import com.h8.model.GalleryInfo;
import com.h8.view.ImageLinearLayout;

import java.io.File;
import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "GalleryAdapter";
    /**
     * When false, every Log call in this class is skipped.
     */
    private static boolean debugLog = false;

    private Context context;

    /**
     * galleryInfos is the list that is shown and indexed by adapter position. The adapter never
     * adds to any of the three lists itself; the getters return the live lists.
     */
    private ArrayList<GalleryInfo> galleryInfos;
    private ArrayList<GalleryInfo> primaryInfos;
    private ArrayList<GalleryInfo> secondaryInfos;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private RequestOptions glideOptions;

    /**
     * Chooses between plain display and selection display in bindGalleryHolder. It changes only
     * through setLongClick, which does not rebind any rows.
     */
    private boolean longClickMode = false;
    private boolean selectAllFlag = false;//全选的标识
    /**
     * Maps a position to its selected flag. It stays null until resetSelection runs, and the other
     * selection methods and deleteSelected read it without a null check.
     */
    private SparseBooleanArray selectionStates;
    /**
     * Kept in step by toggleSelection and selectAll, not recounted from selectionStates.
     */
    private int selectedCount = 0;

    public FolderAdapter(Context context) {
        this.context = context;
        galleryInfos = new ArrayList<GalleryInfo>();
        primaryInfos = new ArrayList<GalleryInfo>();
        secondaryInfos = new ArrayList<GalleryInfo>();
        glideOptions =  new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH)//最高优先级
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGalleryHolder((GalleryHolder) holder, position);
    }

    //初始化
    public void resetSelection(int size) {
        if (debugLog)
            Log.i(TAG, "setSparseBooleanArray:" + size);
        // Builds a new map with one false entry for each key from 0 to size-1, so storage index i
        // holds key i. For example, a size of 3 gives keys 0, 1 and 2, all false, and a count of
        // 0.
        selectionStates = new SparseBooleanArray(size);
        for (int i = 0; i < size; i++) {
            selectionStates.put(i, false);
        }
        selectAllFlag = false;
        selectedCount = 0;
    }

    //获取长按的状态
    public boolean isLongClick() {
        return longClickMode;
    }

    // 设置长按的状态
    public void setLongClick(boolean longClick) {
        this.longClickMode = longClick;
    }

    //反向操作
    public void toggleSelection(int pos) {
        // get returns false for a key that is not present, so toggling an absent position marks it
        // selected. For example, with a count of 2, toggling an unselected position 4 stores true
        // and the count becomes 3.
        boolean isSelected = !selectionStates.get(pos);
        selectedCount = isSelected ? (selectedCount + 1) : (selectedCount - 1);

        if (debugLog)
            Log.d(TAG, "reversalSparseItem:" + selectedCount + " / " + isSelected + " / " + pos);
        selectionStates.put(pos, isSelected);

        // Only logs each stored value when debugLog is on; it changes nothing.
        for (int i = 0; i < selectionStates.size(); i++) {
            if (debugLog)
                Log.d(TAG, "sparseSelectAllxxx:" + selectionStates.valueAt(i));
        }
    }


    public void selectAll(boolean iSelectAll) {

        if (debugLog)
            Log.d(TAG, "sparseSelectAll:" + selectionStates.size() + " / " + iSelectAll);
        // Clearing and then refilling keys 0 to n-1 makes the map match the current list length
        // exactly, dropping keys left over from a longer earlier list.
        selectionStates.clear();
        for (int i = 0; i < galleryInfos.size(); i++) {
            selectionStates.put(i, iSelectAll);
        }
        // Logging only.
        for (int i = 0; i < galleryInfos.size(); i++) {
            if (debugLog)
                Log.d(TAG, "sparseSelectAllxxx:" + selectionStates.valueAt(i));

        }
        // For example, 12 entries with iSelectAll true give a count of 12; false gives 0.
        selectedCount = iSelectAll ? galleryInfos.size() : 0;
        selectAllFlag = iSelectAll;
    }

    //获取被选中的item总数
    public int getSelectedCount() {
        return this.selectedCount;
    }

    //反馈是不是全选
    public boolean isSelectAll() {
        return selectAllFlag;
    }

    //设置全选的标识
    public void setSelectAll(boolean iselectAllFlag) {
        // Sets only the flag; selectionStates and selectedCount stay as they are.
        this.selectAllFlag = iselectAllFlag;
    }

    public GalleryHolder createGalleryHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false);
        // Every row shares this adapter as its listener; the row's identity comes only from the
        // tag set in bindGalleryHolder.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        return new GalleryHolder(view);
    }


    public void bindGalleryHolder(final GalleryHolder holder, int position) {
        final GalleryInfo galleryInfo = galleryInfos.get(position);
        // A recycled holder may still show an earlier item's failure.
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

        // onClick and onLongClick unbox this tag as an Integer, so it must be set on every bind.
        holder.itemView.setTag(position);

        if (debugLog)
            Log.d(TAG, "onBindViewHolder:" + galleryInfo.toString() + " isLongClick:" + longClickMode);
        //判断是不是长按模式，然后进行显示或者不显示的标识
        if (longClickMode) {
            if (holder.selectImg.getVisibility() != View.VISIBLE) {
                holder.selectImg.setVisibility(View.VISIBLE);
            }

            // valueAt reads by storage index, not by key. It equals position only because
            // resetSelection and selectAll insert keys 0 to n-1 in order.
            boolean isSelected = selectionStates.valueAt(position);

            // A selected row gets the gray overlay and the filled icon; an unselected row hides
            // the overlay and shows the empty icon.
            if (isSelected) {
                holder.grayImg.setVisibility(View.VISIBLE);
                holder.selectImg.setImageResource(R.drawable.icon_select_pre);
            } else {
                holder.grayImg.setVisibility(View.INVISIBLE);

                holder.selectImg.setImageResource(R.drawable.icon_select);
            }
        } else {
            // The overlay is hidden only when the check mark was still visible, which relies on
            // the two being hidden together.
            if (holder.selectImg.getVisibility() != View.INVISIBLE) {
                holder.selectImg.setVisibility(View.INVISIBLE);
                holder.grayImg.setVisibility(View.INVISIBLE);
            }
        }

        // Any entry that is not an image shows the play badge.
        if (galleryInfo.isImage()) {
            holder.playImg.setVisibility(View.INVISIBLE);
        } else {
            holder.playImg.setVisibility(View.VISIBLE);
        }

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public GalleryInfo getGalleryInfo(int adapterPosition) {
        return galleryInfos.get(adapterPosition);
    }

    /**
     * Finds the same entry in primaryInfos by equals and returns its index, or -1 if it is absent.
     * With duplicates, the first match wins. getSecondaryIndex works the same way.
     */
    public int getPrimaryIndex(int position) {
        return primaryInfos.indexOf(galleryInfos.get(position));
    }

    public int getSecondaryIndex(int position) {
        return secondaryInfos.indexOf(galleryInfos.get(position));
    }

    @Override
    public int getItemCount() {
        return galleryInfos.size();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The tag is the position stored at bind time. Without a listener the click is
            // ignored.
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemLongClickListener != null)
            itemLongClickListener.onItemLongClick(v, (Integer) v.getTag());
        // Returns true to consume the long press even when no listener is set.
        return true;
    }

    /**
     * Selected entries are gathered first and removed afterwards, so removing items does not shift
     * the indexes still being matched against selectionStates. For example, with 4 entries and
     * indexes 1 and 3 selected, both entries are collected and then removed.
     */
    public void deleteSelected() {
        ArrayList<GalleryInfo> tempGalleryInfos = new ArrayList<>();
        if (debugLog)
            Log.i(TAG, "deleteSelected: " + selectionStates.size() + " / " + galleryInfos.size());
        int count = 0;
        for (int i = 0; i < galleryInfos.size(); i++) {
            if (debugLog)
                Log.d(TAG, "deleteSelected:" + i + " " + selectionStates.valueAt(i));
            // valueAt(i) needs selectionStates to hold at least galleryInfos.size() entries.
            if (selectionStates.valueAt(i)) {
                count++;
                tempGalleryInfos.add(galleryInfos.get(i));
            }
        }

        if (debugLog)
            Log.i(TAG, "deleteSelected tempGalleryInfos.size():" + tempGalleryInfos.size() + " /" + count);
        for (int i = 0; i < tempGalleryInfos.size(); i++) {
            GalleryInfo galleryInfo = tempGalleryInfos.get(i);
            // remove(Object) drops only the first entry equal to the collected one from each list.
            galleryInfos.remove(galleryInfo);
            primaryInfos.remove(galleryInfo);
            secondaryInfos.remove(galleryInfo);


            File file = new File(galleryInfo.getPath());
            // A missing file is skipped. The entry leaves the lists whether or not its file
            // existed.
            if (file.exists()) {
                file.delete();
            }
        }
        // Rebinds every row. selectionStates and selectedCount are left unchanged here.
        notifyDataSetChanged();

    }

    /**
     * Empties the three lists without notifying the RecyclerView and without touching the
     * selection state.
     */
    public void clearAll() {
        galleryInfos.clear();
        primaryInfos.clear();
        secondaryInfos.clear();
    }

    /**
     * Returns the live list, so changes made through it affect the adapter without any notify
     * call. The same holds for the other two getters.
     */
    public ArrayList<GalleryInfo> getPrimaryInfos() {
        return primaryInfos;
    }

    public ArrayList<GalleryInfo> getSecondaryInfos() {
        return secondaryInfos;
    }

    public ArrayList<GalleryInfo> getGalleryInfos() {
        return galleryInfos;
    }

    /**
     * ButterKnife.bind fills the annotated fields through FolderAdapter$GalleryHolder_ViewBinding.
     * The fields are package-private so that class can assign them directly.
     */
    class GalleryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.gallery_img)
        ImageView galleryImg;
        @BindView(R.id.gray_img)
        ImageView grayImg;
        @BindView(R.id.play_img)
        ImageView playImg;
        @BindView(R.id.select_img)
        ImageView selectImg;
        @BindView(R.id.loading_layout)
        ImageLinearLayout loadingLayout;
        @BindView(R.id.load_failed_layout)
        ImageLinearLayout loadFailedLayout;

        public GalleryHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
