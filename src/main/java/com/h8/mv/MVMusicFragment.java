/*
 * Full-screen dialog for choosing background music: a tab host pages through category lists held
 * by child fragments, while a search box scans the scanned-track list and shows matches in an
 * overlay above the tabs. onCreateView binds the views and then wires the tabs, the search
 * adapter, the input field and the search stream, in that order, since each step touches bound
 * views. Picking a track from the search results hands it to the play manager and closes the
 * dialog, and switching tabs hides the overlay. Destroying the fragment pauses the
 * PlaybackController.
 */
package com.h8.mv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.h8.R;
import com.h8.adapter.MusicManagerAdapter;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.h8.command.MusicStyle;
import com.h8.dialog.CustomDialogFragment;
import com.h8.model.MusicManagerInfo;
import com.h8.util.PlaybackController;
import com.h8.util2.FilePickerBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MVMusicFragment extends CustomDialogFragment {

    @BindView(R.id.music_back_img)
    ImageView musicBackImg;
    @BindView(R.id.search_line)
    Guideline searchLine;
    @BindView(R.id.search_img)
    ImageView searchImg;
    @BindView(R.id.search_line_img)
    ImageView searchLineImg;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.delete_img)
    ImageView deleteImg;
    @BindView(R.id.music_top_img)
    ImageView musicTopImg;
    @BindView(android.R.id.tabs)
    TabWidget tabs;
    @BindView(R.id.view_2)
    View view2;
    @BindView(android.R.id.tabcontent)
    FrameLayout tabcontent;
    @BindView(R.id.mv_layout)
    ConstraintLayout mvLayout;
    @BindView(android.R.id.tabhost)
    FragmentTabHost tabhost;
    @BindView(R.id.search_nothing_tv)
    TextView searchNothingTv;
    @BindView(R.id.search_view)
    RecyclerView searchView;
    @BindView(R.id.search_layout)
    ConstraintLayout searchLayout;
    @BindView(R.id.progress_view)
    CircularProgressView progressView;
    @BindView(R.id.bottom_tv)
    TextView bottomTv;

    /**
     * One title per tab. The first seven line up with tabCategories, and the eighth, last title
     * belongs to the online tab, which has no category.
     */
    private static int[] tabTitleIds = {R.string.hot, R.string.collection, R.string.film, R.string.laugh, R.string.high_pop
            , R.string.customs, R.string.foreign, R.string.online_music};

    private MusicPlayManager playManager;
    private MusicCategories musicCategories;
    /**
     * Category for each local tab, indexed like tabTitleIds; its ordinal is what the child page
     * receives under "aac_type".
     */
    private MusicStyle[] tabCategories = {MusicStyle.Popular_Classic, MusicStyle.Collection, MusicStyle.Movie_soundtrack
            , MusicStyle.Funny_paragraph, MusicStyle.Hip_hop_rap, MusicStyle.Elegant_country, MusicStyle.Exotic_customs};
    /**
     * Holds each inflated tab indicator view, one slot per title.
     */
    private View[] tabViews = new View[tabTitleIds.length];
    private MusicManagerAdapter adapter;
    private Observable<MusicManagerInfo> searchObservable;
    private Observer<MusicManagerInfo> searchObserver;
    /**
     * Matches collected by the current search; cleared at the start of each new subscription.
     */
    private List<MusicManagerInfo> searchResults = new ArrayList<>();
    Unbinder unbinder;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playManager = MusicPlayManager.getInstance();
        musicCategories = MusicCategories.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_music_home, container, false);
        setupFullScreen();
        // Binding must happen before every setup call below, because each of them reads bound view
        // fields.
        unbinder = ButterKnife.bind(this, root);
        setupTabs();
        setupAdapter();
        setupSearchInput();
        setupSearch();
        return root;
    }

    /**
     * Gives the search field focus at once and keeps the clear icon in step with its contents.
     */
    private void setupSearchInput() {
        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
        searchEt.requestFocus();
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With text "a" the clear icon shows; after deleting back to "" it becomes
                // INVISIBLE, which keeps its layout space so the field does not shift.
                if (s.toString().length() > 0) {
                    deleteImg.setVisibility(View.VISIBLE);
                } else {
                    deleteImg.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Builds one tab per title: each tab but the last hosts a MusicBaseFragment for one category,
     * and the last hosts MusicOnlineFragment.
     */
    private void setupTabs() {
        tabhost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

        int index;
        // tabTitleIds has 8 entries, so indices 0 to 6 become category tabs reading
        // tabCategories[0..6], and the loop leaves index at 7 for the online tab built below.
        for (index = 0; index < tabTitleIds.length - 1; index++) {
            tabViews[index] = LayoutInflater.from(getActivity()).inflate(R.layout.tab_base, null);
            ((TextView) tabViews[index].findViewById(R.id.name_tv)).setText(tabTitleIds[index]);
            Bundle bundle = new Bundle();
            // The child page reads this key in its setupAdapter to pick its list, so the key must
            // match on both sides.
            bundle.putInt("aac_type", tabCategories[index].ordinal());
            tabhost.addTab(tabhost.newTabSpec("sub" + index).setIndicator(tabViews[index]), MusicBaseFragment.class, bundle);
        }

        // The online tab's indicator hides its line_img and gets no argument bundle.
        tabViews[index] = LayoutInflater.from(getActivity()).inflate(R.layout.tab_base, null);
        ((ImageView) tabViews[index].findViewById(R.id.line_img)).setVisibility(View.INVISIBLE);
        ((TextView) tabViews[index].findViewById(R.id.name_tv)).setText(tabTitleIds[index]);
        tabhost.addTab(tabhost.newTabSpec("sub" + index).setIndicator(tabViews[index]),
                MusicOnlineFragment.class, null);

        // Any tab switch hides the search overlay so it does not cover the chosen tab's list.
        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (searchLayout.getVisibility() == View.VISIBLE)
                    searchLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the shared PlaybackController once the dialog is destroyed.
        PlaybackController.getInstance().pause();
    }

    /**
     * Adapter for search results. It starts with an empty list and only receives data when a
     * search completes.
     */
    public void setupAdapter() {
        adapter = new MusicManagerAdapter(
                getActivity(),
                new ArrayList<MusicManagerInfo>(),
                new MusicItemListener() {
                    @Override
                    public void onItemClicked(MusicManagerInfo info) {
                        // The dialog closes once the track is handed on.
                        playManager.play(info);
                        dismiss();
                    }

                    @Override
                    public void onFavoriteToggled(MusicManagerInfo info) {
                        // The item's own collection flag decides the direction: true adds it to
                        // the category store's collections, and false removes it.
                        if (info.isCollection()) {
                            musicCategories.addToCollections(info);
                        } else {
                            musicCategories.removeFromCollections(info);
                        }
                    }

                    @Override
                    public void onDownloadRequested(int index, MusicManagerInfo info) {

                    }
                });

        // Results scroll horizontally, like the category pages.
        searchView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        searchView.setHasFixedSize(true);
        searchView.setAdapter(adapter);
        searchView.setItemAnimator(null);
        adapter.notifyDataSetChanged();
    }

    /**
     * The stream is cold: each subscribe reruns the scan and rereads the current text of searchEt,
     * so one Observable serves every search.
     */
    private void setupSearch() {
        // Emits every scanned track whose name contains any character of the query
        searchObservable = Observable.create(new ObservableOnSubscribe<MusicManagerInfo>() {
            @Override
            public void subscribe(ObservableEmitter<MusicManagerInfo> e) throws Exception {
                char[] name = searchEt.getText().toString().toCharArray();
                List<MusicManagerInfo> list = musicCategories.getScannedList();
                for (int i = 0; i < list.size(); i++) {
                    // A track is emitted once per matching character. For example, query "ab" and
                    // name "cab" emit it twice, and onNext drops the repeat.
                    for (int j = 0; j < name.length; j++) {
                        if (list.get(i).getDisplayName().contains(String.valueOf(name[j]))) {
                            e.onNext(list.get(i));
                        }
                    }
                }
                // Completion is signalled once after all tracks are checked, and that is what
                // re-enables the input controls.
                e.onComplete();
            }
        });
        // RxJava calls onSubscribe before the scan starts, so results are cleared and input is
        // disabled before any match arrives.
        searchObserver = new Observer<MusicManagerInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                searchResults.clear();
                progressView.setVisibility(View.VISIBLE);
                bottomTv.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.INVISIBLE);
                searchNothingTv.setVisibility(View.INVISIBLE);
                // Disabling the field and the clear and search icons blocks a second search while
                // one is running.
                searchEt.setEnabled(false);
                deleteImg.setEnabled(false);
                searchImg.setEnabled(false);
                searchLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(MusicManagerInfo value) {
                // Relies on MusicManagerInfo equality to drop a track already added for another
                // character of the query.
                if (!searchResults.contains(value)) {
                    searchResults.add(value);
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                progressView.setVisibility(View.INVISIBLE);
                bottomTv.setVisibility(View.INVISIBLE);
                // With no match, the empty-result text shows and the list stays hidden; otherwise
                // the collected list goes to the adapter and is shown.
                if (searchResults.size() <= 0) {
                    searchNothingTv.setVisibility(View.VISIBLE);
                } else {
                    adapter.setMusicList(searchResults);
                    adapter.notifyDataSetChanged();
                    searchView.setVisibility(View.VISIBLE);
                }
                searchEt.setEnabled(true);
                deleteImg.setEnabled(true);
                searchImg.setEnabled(true);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * One handler for four clickable views; the binding class routes each click here with the
     * clicked view.
     */
    @OnClick({R.id.music_back_img, R.id.search_img, R.id.select_file, R.id.delete_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.music_back_img:
                dismiss();
                break;
            case R.id.search_img:
                // An empty query starts no search and leaves the overlay as it is.
                if (searchEt.getText().toString().length() > 0) {
                    searchObservable.subscribe(searchObserver);
                }
                break;
            case R.id.delete_img:
                // Setting empty text also fires the TextWatcher, which hides the icon, so the
                // explicit call repeats that step.
                searchEt.setText("");
                deleteImg.setVisibility(View.INVISIBLE);
                break;
            case R.id.select_file:
                // The picker is given the activity rather than this fragment, so the dialog can be
                // dismissed right after start(). Only ".aac" files are offered.
                new FilePickerBuilder()
                        .withActivity(getActivity())
                        .withRequestCode(1000)
                        .withStartPath("/storage/emulated/0/")
                        .withIsGreater(false)
                        .withFileSize(512000L)
                        .withMaxNum(1)
                        .withFileFilter(new String[]{".aac"})
                        .start();
                dismiss();
                break;
        }
    }
}
