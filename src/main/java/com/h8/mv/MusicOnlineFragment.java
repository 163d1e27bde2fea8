/*
 * Shows a horizontal list of online songs, fetching a page from the server when no online list is
 * cached. onResume shows the list cached in the shared MusicCategories or calls loadPage, whose
 * Retrofit call runs on an IO thread; the JSON reply is parsed, favorites and already-downloaded
 * files are marked, and the result is posted to handler, which updates the adapter and caches the
 * list. On failure it falls back to locally stored music or shows a retry text that loads again.
 * Clicks go to MusicChangeDispatcher, favorites change the shared collection, and downloads save
 * an AAC file and refresh that row.
 */
package com.h8.mv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.h8.R;
import com.h8.adapter.MusicManagerAdapter;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.h8.hyclient.ApiClient;
import com.h8.hyclient.DownloadListener;
import com.h8.hyclient.MusicDownloader;
import com.h8.model.MusicManagerInfo;
import com.h8.util2.StorageUtil;
import com.h8.util2.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.libsdl.app.MusicInfo;
import org.libsdl.app.MusicInfoService;

public class MusicOnlineFragment extends Fragment {
    private static final String LOG_TAG = "MusicOnlineFragment";

    @BindView(R.id.mv_music_view)
    RecyclerView mvMusicView;
    @BindView(R.id.progress_view)
    CircularProgressView progressView;
    @BindView(R.id.bottom_tv)
    TextView bottomTv;
    @BindView(R.id.check_tv)
    TextView checkTv;

    Unbinder unbinder;
    private MusicCategories musicCategories;
    private MusicManagerAdapter adapter;
    private MusicChangeDispatcher musicChangeDispatcher;
    private ApiClient apiClient;
    private Subscription subscription;
    /**
     * True only between onResume and onPause; the network error path checks it so a failure
     * arriving after pause posts no UI update.
     */
    private boolean resumed = false;
    /**
     * Paging arguments passed to getPageList on every load.
     */
    private int page = 0;
    private int pageSize = 20;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        musicChangeDispatcher = MusicChangeDispatcher.getInstance();
        musicCategories = MusicCategories.getInstance(getActivity());
        apiClient = ApiClient.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_online, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // refresh data
        adapter.setMusicList(musicCategories.getOnlineList());
        adapter.notifyDataSetChanged();

        Log.i("onResume", "type:  " + adapter.getMusicList().size());
        // A non-empty cached list means an earlier load succeeded, so no request is made; an empty
        // one shows the retry text and starts a load at once.
        if (adapter.getMusicList().size() > 0) {
            progressView.setVisibility(View.INVISIBLE);
            bottomTv.setVisibility(View.INVISIBLE);
            checkTv.setVisibility(View.INVISIBLE);
        } else {
            progressView.setVisibility(View.INVISIBLE);
            bottomTv.setVisibility(View.INVISIBLE);
            checkTv.setVisibility(View.VISIBLE);
            loadPage(page, pageSize);


        }

        resumed = true;
    }

    private void loadPage(final int page, final int pageSize) {
        // Kept so onPause can cancel the request; observeOn moves onNext and onError onto the main
        // thread.
        subscription = apiClient.getRetrofit().create(MusicInfoService.class)
                .getPageList(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object s) {
                        // The raw Subscriber hands over an Object; the service's reply is treated
                        // as a JSON string.
                        parseResponse((String) s);
                    }

                    @Override
                    public void onCompleted() {
                        Log.w(LOG_TAG, "onCompleted = " + page + " " + pageSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(LOG_TAG, "onError  = " + e.toString() + " " + page + " " + pageSize);
                        // With no connection, songs already stored locally stand in for the online
                        // list via message 0; with none, message 1 shows the retry text after 600
                        // ms.
                        if (resumed) {
                            List<MusicManagerInfo> list = StorageUtil.getInstance(getActivity()).listMusicFiles(false);
                            if (list != null && list.size() > 0) {
                                handler.sendMessage(handler.obtainMessage(0, list));
                            } else {
                                handler.sendMessageDelayed(handler.obtainMessage(1, e.toString()), 600);
                            }
                        }
                    }

                    public void parseResponse(String str) {
                        Log.d(LOG_TAG, "onNext str= " + str);
                        // The reply must be a JSON array of MusicInfo objects.
                        List<MusicInfo> list = new Gson().fromJson(str, new TypeToken<List<MusicInfo>>() {
                        }.getType());
                        Log.d(LOG_TAG, "handler str= " + list.toString());

                        List<MusicManagerInfo> onlineMusicInfo = new ArrayList<>();
                        List<String> collectionIds = new ArrayList<String>();
                        // Favorite ids come from the shared collections, so a song favorited
                        // locally also shows as favorited online.
                        for (int i = 0; i < musicCategories.getCollections().size(); i++) {
                            collectionIds.add(musicCategories.getCollections().get(i).getId());
                        }

                        String internalMusicDir = StorageUtil.getInstance(getActivity()).getInternalMusicDir();
                        String externalMusicDir = StorageUtil.getInstance(getActivity()).getExternalMusicDir();
                        for (MusicInfo musicInfo : list) {
                            MusicManagerInfo info = new MusicManagerInfo(collectionIds.contains(musicInfo.getUUID()),
                                    musicInfo);
                            // The expected local file name is the duration in whole seconds, an
                            // underscore, the name and .aac, appended directly to the directory
                            // string; e.g. duration 185000 and name Rain give 185_Rain.aac. The
                            // internal directory is tried before the external one, and a path is
                            // kept only if it stays inside its directory and the file exists.
                            if (internalMusicDir != null && isInsideDir(internalMusicDir, internalMusicDir.concat(musicInfo.getDuration() / 1000 + "_").concat(musicInfo.getName().concat(".aac")))
                                    && new File(internalMusicDir.concat(musicInfo.getDuration() / 1000 + "_").concat(musicInfo.getName().concat(".aac"))).exists()) {
                                info.setLocalPath(internalMusicDir.concat(musicInfo.getDuration() / 1000 + "_").concat(musicInfo.getName().concat(".aac")));
                            } else if (externalMusicDir != null && isInsideDir(externalMusicDir, externalMusicDir.concat(musicInfo.getDuration() / 1000 + "_").concat(musicInfo.getName().concat(".aac")))
                                    && new File(externalMusicDir.concat(musicInfo.getDuration() / 1000 + "_").concat(musicInfo.getName().concat(".aac"))).exists()) {
                                info.setLocalPath(externalMusicDir.concat(musicInfo.getDuration() / 1000 + "_").concat(musicInfo.getName().concat(".aac")));
                            }

                            onlineMusicInfo.add(info);
                            Log.w(LOG_TAG, "handler onlineMusicInfo= " + onlineMusicInfo.get(onlineMusicInfo.size() - 1));

                        }

                        //更新界面
                        handler.sendMessage(handler.obtainMessage(0, onlineMusicInfo));


                    }

                });

    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels an in-flight page request so its callbacks do not run after the fragment leaves
        // the screen.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        resumed = false;

        // Drops pending messages, including the delayed retry message, so they cannot touch views
        // after pause.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * what 0 carries a list to display and cache; what 1 only shows the retry text, and its obj is
     * not read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        List<MusicManagerInfo> list = (List<MusicManagerInfo>) msg.obj;
                        adapter.setMusicList(list);
                        adapter.notifyDataSetChanged();
                        // Caching the list lets the next onResume show it without another request.
                        musicCategories.setOnlineList(list);
                        progressView.setVisibility(View.INVISIBLE);
                        bottomTv.setVisibility(View.INVISIBLE);
                        checkTv.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    progressView.setVisibility(View.INVISIBLE);
                    bottomTv.setVisibility(View.INVISIBLE);
                    checkTv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    /**
     * Its listener only logs; the end of each download is handled by the Subscriber passed to
     * download.
     */
    private MusicDownloader downloader = new MusicDownloader(new DownloadListener() {
        @Override
        public void onDownloadStart() {
            Log.w(LOG_TAG, "DownloadListener onStart = ");
        }

        @Override
        public void onDownloadProgress(int progress) {
            Log.w(LOG_TAG, "DownloadListener progress = " + progress);
        }

        @Override
        public void onDownloadFinish() {
            Log.w(LOG_TAG, "DownloadListener onFinish = ");
        }

        @Override
        public void onDownloadFail(String error) {
            Log.w(LOG_TAG, "DownloadListener onFail = " + error);
        }

    });

    /**
     * Saves the song as duration-in-seconds, underscore, display name and .aac under the music
     * directory, e.g. 240000 ms and name Sky give 240_Sky.aac; the caller has disabled the list,
     * and each end of this method re-enables it.
     */
    public void downloadMusic(final int position, final MusicManagerInfo info) {

        Log.i(LOG_TAG, "download = " + info.getFilePath());
        final String musicDir = StorageUtil.getInstance(getActivity()).getMusicDir();
        final String path = musicDir +
                (info.getMusicInfo().getDuration() / 1000) +
                "_" + info.getDisplayName() + ".aac";

        // A display name that resolves outside the music directory, e.g. one containing ../, is
        // refused, and the list is re-enabled since onDownloadRequested disabled it before calling
        // here.
        if (musicDir != null && !isInsideDir(musicDir, path)) {
            Log.w(LOG_TAG, "invalid download path = " + path);
            mvMusicView.setEnabled(true);
            return;
        }

        progressView.setVisibility(View.VISIBLE);
        bottomTv.setVisibility(View.VISIBLE);
        downloader.download(info.getFilePath(),
                path, new Subscriber() {
                    @Override
                    public void onCompleted() {
                        Log.w(LOG_TAG, "onCompleted = ");
                        // Recording the local path and rebinding the row lets it show as
                        // downloaded; the adapter field is not cleared on unbind, so this runs
                        // even after the views are gone.
                        info.setLocalPath(path);
                        adapter.notifyItemChanged(position, info);
                        // Left the screen: its views are unbound, and a new view starts afresh.
                        if (progressView == null) {
                            return;
                        }
                        progressView.setVisibility(View.INVISIBLE);
                        bottomTv.setVisibility(View.INVISIBLE);

                        mvMusicView.setEnabled(true);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(LOG_TAG, "onError = " + e.toString());
                        ToastUtil.showToast(getActivity(), R.string.check_internet);
                        if (progressView == null) {
                            return;
                        }
                        progressView.setVisibility(View.INVISIBLE);
                        bottomTv.setVisibility(View.INVISIBLE);

                        mvMusicView.setEnabled(true);

                    }

                    @Override
                    public void onNext(Object o) {
                        Log.w(LOG_TAG, "onNext = " + o);


                    }
                });


    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The
     * separator appended to base keeps a sibling such as /music2/a.aac from matching /music; any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void setupRecyclerView() {
        // The adapter starts on the scanned local list and onResume swaps in the online list; it
        // must exist before onResume, which uses it without a null check.
        adapter = new MusicManagerAdapter(getActivity(), musicCategories.getScannedList(), new MusicItemListener() {
            @Override
            public void onItemClicked(MusicManagerInfo info) {
                musicChangeDispatcher.notifyChanged(info);
            }

            @Override
            public void onDownloadRequested(int position, MusicManagerInfo info) {
                // Stays disabled while one download runs; downloadMusic re-enables it once the
                // download ends or is refused.
                mvMusicView.setEnabled(false);

                downloadMusic(position, info);
            }


            @Override
            public void onFavoriteToggled(MusicManagerInfo info) {
                // Reads the flag as the adapter left it: set means add to the shared favorites,
                // cleared means remove.
                if (info.isCollection()) {
                    musicCategories.addToCollections(info);
                } else {
                    musicCategories.removeFromCollections(info);
                }
            }


        });
        mvMusicView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mvMusicView.setHasFixedSize(true);

        mvMusicView.setAdapter(adapter);
        // With no item animator, notifyItemChanged after a download redraws the row without
        // animation.
        mvMusicView.setItemAnimator(null);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null; download callbacks arriving later test progressView
        // for null.
        unbinder.unbind();
    }

    @OnClick(R.id.check_tv)
    public void onViewClicked() {
        // Retry: shows progress, hides the retry text and requests the same page again.
        progressView.setVisibility(View.VISIBLE);
        bottomTv.setVisibility(View.VISIBLE);
        checkTv.setVisibility(View.INVISIBLE);

        loadPage(page, pageSize);
    }
}
