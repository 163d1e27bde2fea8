/*
 * Shows the images and videos found in up to four app media folders as a four-column grid, with a
 * selection mode for deleting files and a tap path into a full-screen viewer. onResume clears the
 * adapter and posts message 0 to the handler. The handler's loadFiles scans each folder through
 * searchFiles, fills the adapter's combined, image and video lists, sorts them, and then swaps the
 * loading text for the grid or an empty message. A long click sets the adapter's long-click flag,
 * which clicks, the action buttons and onResume all check, and exitSelectMode is the only place it
 * is cleared. A tap outside that mode puts the image or video list into GalleryCache and then
 * starts the matching viewer.
 */
package com.h8.app;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h8.R;
import com.h8.adapter.FolderAdapter;
import com.h8.fragment.GalleryDialogFragment;
import com.h8.model.GalleryInfo;
import com.h8.network2.UdpController;
import com.h8.a.GridScrollHelper;
import com.h8.a.OnItemClickListener;
import com.h8.a.OnItemLongClickListener;
import com.h8.sort.GalleryInfoComparator;
import com.h8.util.GalleryCache;
import com.h8.util2.StorageUtil;
import com.h8.view.SpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FolderActivity extends BaseActivity implements OnItemClickListener, OnItemLongClickListener {

    private static final String TAG = FolderActivity.class.getSimpleName();
    private static boolean debugEnabled = false;

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.delete_img)
    ImageView deleteBtn;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.nothing_tv)
    TextView nothingTv;
    @BindView(R.id.cancel_img)
    ImageView cancelImg;
    @BindView(R.id.select_img)
    ImageView selectImg;
    private StorageUtil storageHelper;
    /**
     * Read from the "file_type" extra in readIntentExtras and left at 0 when the intent has no
     * extras.
     */
    private int fileType = 0;
    /**
     * Read from the "file_detected" extra and left false when the intent has no extras.
     */
    private boolean fileDetected = false;
    private boolean selectMode = false;
    private GridLayoutManager layoutManager;
    private GalleryInfoComparator comparator;
    private GridScrollHelper scrollListener;
    private UdpController udpController;
    private FolderAdapter adapter;
    /**
     * onCreate replaces this with the x10 dimension resource, so the 10 holds only until then.
     */
    private float thumbnailSpacing = 10;

    /**
     * Starts at -1 until the first tap. onItemClick sets it before opening a viewer, and
     * onComplete passes it to scrollToPosition after the next reload, so coming back lands near
     * the tapped tile.
     */
    private int lastClickedPosition = -1;

    // what 0 reloads the file list, what 1 leaves the screen
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A Handler built with no Looper argument uses the thread that creates it, so
                    // loadFiles runs on the activity's main thread.
                    loadFiles();
                    break;
                case 1:
                    FolderActivity.this.onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        // Binding must happen before anything touches recyclerView, nothingTv or the action
        // images, because those fields are null until then.
        ButterKnife.bind(this);
        readIntentExtras();

        if (debugEnabled)
            Log.d(TAG, "onCreate");

        storageHelper = StorageUtil.getInstance(this.getApplicationContext());
        // Four columns per row, which the row arithmetic in onItemClick relies on.
        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        comparator = new GalleryInfoComparator();
        // onItemClick reads the first visible position from this helper, and onComplete asks it to
        // scroll back.
        scrollListener = new GridScrollHelper(recyclerView, layoutManager);

        recyclerView.addOnScrollListener(scrollListener);
        // A fixed size lets RecyclerView skip re-measuring itself each time the adapter reports
        // changes.
        recyclerView.setHasFixedSize(true);

        adapter = new FolderAdapter(this.getApplicationContext());

        thumbnailSpacing = getResources().getDimension(R.dimen.x10);

        recyclerView.addItemDecoration(new SpacingItemDecoration( thumbnailSpacing));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        udpController = UdpController.getInstance();

    }

    private void readIntentExtras() {
        Bundle arguments = getIntent().getExtras();

        // With no extras, fileType and fileDetected keep their defaults.
        if (arguments == null)
            return;
        fileType = arguments.getInt("file_type");
        fileDetected = arguments.getBoolean("file_detected");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resume in onResume, so the controller only runs while this screen is in
        // front.
        udpController.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        udpController.resume(null);
        // In selection mode the reload is skipped, so the current list and the ticked tiles
        // survive a trip away and back. Otherwise the grid is emptied and the loading text is
        // shown.
        if(!adapter.isLongClick()){
            nothingTv.setText(R.string.loading);
            nothingTv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            adapter.clearAll();
            adapter.notifyDataSetChanged();
            // The scan is posted as message 0 to run 100 ms later instead of being called here, so
            // onResume returns and the cleared loading state can show first.
            handler.sendEmptyMessageDelayed(0, 100);
        }

    }

    /**
     * Lists only the direct children of path, without recursion. It returns false when listFiles
     * gives null (not a directory or not readable) or an empty array, and true otherwise. The
     * caller ignores the result.
     */
    private boolean searchFiles(final String path, ObservableEmitter<GalleryInfo> e) {

        File root = new File(path);
        File[] list = root.listFiles();
        if (list == null || list.length <= 0)
            return false;
        for (int i = 0; i < list.length; i++) {
            GalleryInfo item = new GalleryInfo();
            item.setPath(list[i].getAbsolutePath());
            item.detectType(list[i].getAbsolutePath());
            item.setName(list[i].getName());
            item.setLastModified(list[i].lastModified());

            // Images go to the primary and combined lists, and videos to the secondary and
            // combined lists. Entries of any other type are dropped. The combined list backs the
            // grid positions, while the primary and secondary lists are what the viewers receive.
            if (item.isImage()) {
                adapter.getPrimaryInfos().add(item);
                adapter.getGalleryInfos().add(item);
            } else if (item.isVideo()) {
                adapter.getSecondaryInfos().add(item);
                adapter.getGalleryInfos().add(item);
            }

            if (debugEnabled)
                Log.d(TAG, "searchFiles:" + item.toString());
        }
        return true;
    }

    private void loadFiles() {
        // All the work happens in this body: entries are written straight into the adapter's lists
        // and only completion is signalled, so onComplete is where the views change.
        Observable<GalleryInfo> subtask = Observable.create(new ObservableOnSubscribe<GalleryInfo>() {
            @Override
            public void subscribe(ObservableEmitter<GalleryInfo> e) throws Exception {
                // Four folders are scanned in this order: external 0, internal 0, internal 1,
                // external 2. Each is scanned only when its storage reports ready or available.
                if (storageHelper.isExternalReady()) {
                    searchFiles(storageHelper.externalMediaDir(0), e);
                }
                if (storageHelper.isInternalAvailable()) {
                    searchFiles(storageHelper.internalMediaDir(0), e);
                }
                if (storageHelper.isInternalAvailable()) {
                    searchFiles(storageHelper.internalMediaDir(1), e);
                }
                if (storageHelper.isExternalReady()) {
                    searchFiles(storageHelper.externalMediaDir(2), e);
                }

                ArrayList<GalleryInfo> testSort = adapter.getGalleryInfos();
                if (debugEnabled)
                    Log.d(TAG, "sort:" + testSort.size());
                // The grid order comes from this sort. Collections.sort is stable and the images
                // and videos were added in the same relative order as in the combined list, so
                // sorting them with the same comparator keeps each list in the grid's relative
                // order.
                Collections.sort(testSort, comparator);
                for (int i = 0; i < testSort.size(); i++) {
                    if (debugEnabled)
                        Log.d(TAG, "sort:" + testSort.get(i).getLastModified() + " " + adapter.getGalleryInfos().get(i).getLastModified());
                }

                Collections.sort(adapter.getPrimaryInfos(), comparator);
                Collections.sort(adapter.getSecondaryInfos(), comparator);

                e.onComplete();
            }
        });

        // subscribeOn and observeOn both name the main thread, so the folder scan, the sorts and
        // the callbacks all run on the UI thread, one after another.
        subtask.filter(new Predicate<GalleryInfo>() {
            @Override
            public boolean test(GalleryInfo info) throws Exception {
                return info.isMediaFile();
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<GalleryInfo>() {
                    @Override
                    public void onNext(GalleryInfo object) {
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable s) {
                        // onSubscribe runs before the subscribe body, so the loading text stays up
                        // and the grid stays hidden while the folders are scanned.
                        nothingTv.setText(R.string.loading);
                        nothingTv.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // When something was found, the grid is shown, the selection state is
                        // reset to the item count, and the grid scrolls back to the remembered
                        // position. Otherwise the "nothing" text replaces the loading text.
                        if (adapter.getItemCount() > 0) {
                            nothingTv.setVisibility(View.INVISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.resetSelection(adapter.getItemCount());
                            scrollListener.scrollToPosition(lastClickedPosition);
                            adapter.notifyDataSetChanged();
                        } else {
                            nothingTv.setVisibility(View.VISIBLE);
                            nothingTv.setText(R.string.there_is_nothing);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        if (debugEnabled)
            Log.i(TAG, "onItemClick:" + position + " " + scrollListener.getFirstVisiblePosition());

        // In selection mode a tap only toggles that tile and keeps the select-all icon in step
        // with the count.
        if (adapter.isLongClick()) {

            adapter.toggleSelection(position);
            adapter.notifyItemChanged(position);
            // For example, with 6 tiles, ticking the sixth gives 6 == 6, so the select-all flag is
            // set and the filled icon appears. Unticking any one tile clears the flag again.
            if (adapter.getSelectedCount()
                    == adapter.getItemCount()) {
                adapter.setSelectAll(true);
                selectImg.setImageResource(R.drawable.icon_select_pre);
            } else {
                adapter.setSelectAll(false);
                selectImg.setImageResource(R.drawable.icon_select);
            }
        } else {
            // remember where to scroll back to once the list is reloaded
            final int firstVisible = scrollListener.getFirstVisiblePosition();
            // For example, with firstVisible 8, a tap on 20 gives 20 - 8 = 12 > 8, so the restore
            // point is 12. A tap on 10 gives 2, so it is 8. With four columns, 8 is two rows.
            lastClickedPosition = position - firstVisible > 8 ? firstVisible + 4 : firstVisible;
            // The grid position is turned into an index inside the image or video list, because
            // that list, not the combined one, goes to the viewer.
            if (adapter.getGalleryInfo(position).isImage()) {
                openViewer(new Intent(this, ImagePagerActivity.class), adapter.getPrimaryIndex(position), adapter.getPrimaryInfos());
            } else if (adapter.getGalleryInfo(position).isVideo()) {
                openViewer(new Intent(this, PlayerActivity.class), adapter.getSecondaryIndex(position), adapter.getSecondaryInfos());
            }
        }
    }

    /**
     * The index travels in the intent under "image_index", but the list goes through the
     * GalleryCache singleton. ImagePagerActivity reads both back.
     */
    private void openViewer(Intent intent, int index, ArrayList<GalleryInfo> list) {

        if (debugEnabled)
            Log.i(TAG, "startActivityByTag:" + index + " " + list.size());

        Bundle bundle = new Bundle();
        bundle.putInt("image_index", index);
        intent.putExtras(bundle);
        GalleryCache.getInstance().setGalleryList(list);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {

        if (debugEnabled)
            Log.i(TAG, "OnLongClickListener:" + position);

        // Only the first long click enters selection mode, and later ones do nothing.
        // notifyDataSetChanged rebinds every tile with the flag set.
        if (!adapter.isLongClick()) {
            adapter.setLongClick(true);
            adapter.notifyDataSetChanged();
            setActionButtonsVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.back_img, R.id.cancel_img, R.id.delete_img, R.id.select_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.cancel_img:

                // Cancel only acts while selection mode is on.
                if (adapter != null && adapter.isLongClick())
                    exitSelectMode();
                break;
            case R.id.delete_img:
                if (debugEnabled)
                    Log.d(TAG, "delete_img :" + adapter.getSelectedCount());

                // With nothing ticked, a toast asks for a selection and no dialog opens.
                if (adapter.getSelectedCount() > 0) {

                    // For example, with 3 ticked the title is delete_files formatted with 3, and
                    // with 1 it is the singular delete_file.
                    CharSequence title = adapter.getSelectedCount() > 1 ? getString(R.string.delete_files, adapter.getSelectedCount())
                            : getString(R.string.delete_file);

                    Bundle bundle = new Bundle();
                    bundle.putString("extra_dialog_title_key", title.toString());
                    bundle.putBoolean("extra_dialog_cancelable",false);

                    // Confirming deletes through the adapter and then leaves selection mode.
                    // Cancelling keeps the selection as it is.
                    mDialogFactory.showDialog(bundle, new GalleryDialogFragment.GalleryListener() {
                        @Override
                        public void onSubmit() {
                            adapter.deleteSelected();
                            exitSelectMode();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                } else {
                    Toast.makeText(this, R.string.select_files, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.select_img:


                // The button flips the adapter's select-all flag and sets the icon to match the
                // new state.
                if (adapter.isSelectAll()) {
                    selectImg.setImageResource(R.drawable.icon_select);
                    adapter.selectAll(false);
                    adapter.notifyDataSetChanged();
                } else {
                    selectImg.setImageResource(R.drawable.icon_select_pre);
                    adapter.selectAll(true);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void exitSelectMode() {
        setActionButtonsVisibility(View.INVISIBLE);
        adapter.setLongClick(false);
        adapter.selectAll(false);
        adapter.notifyDataSetChanged();
        // If a deletion removed every item, the empty message is shown.
        if (adapter.getItemCount() == 0) {
            nothingTv.setVisibility(View.VISIBLE);
            nothingTv.setText(R.string.there_is_nothing);
        }
    }

    private void setActionButtonsVisibility(int visibility) {
        deleteBtn.setVisibility(visibility);
        cancelImg.setVisibility(visibility);
        selectImg.setVisibility(visibility);
        // Showing the buttons always starts with the unselected icon, matching a fresh selection
        // with nothing ticked.
        if (visibility == View.VISIBLE)
            selectImg.setImageResource(R.drawable.icon_select);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

}
