/*
 * One category page inside the music dialog's tabs. The category ordinal comes from the "aac_type"
 * argument, and the page shows that category's list from MusicCategories in a horizontal
 * RecyclerView. Each onResume reloads the list from the store and each onPause writes the
 * adapter's current list back, so store and page stay in step across tab switches. Clicking a
 * track plays it without closing the page, and favorite toggles update the store's collections.
 */
package com.h8.mv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.h8.R;
import com.h8.adapter.MusicManagerAdapter;
import com.h8.model.MusicManagerInfo;

public class MusicBaseFragment extends Fragment {

    private int musicType;
    @BindView(R.id.mv_music_view)
    RecyclerView mvMusicView;
    Unbinder unbinder;

    private MusicPlayManager playManager;
    private MusicCategories musicCategories;
    private MusicManagerAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so both fields are set by the time setupAdapter uses
        // musicCategories.
        playManager = MusicPlayManager.getInstance();
        musicCategories = MusicCategories.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_music_base, container, false);
        unbinder = ButterKnife.bind(this, root);
        setupAdapter();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made to this category while the page was away show
        // when it returns.
        adapter.setMusicList(musicCategories.getListByCategory(musicType));
        adapter.notifyDataSetChanged();
        Log.i("onResume", "type: " + musicType + " " + adapter.getMusicList().size());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the adapter's list under the same category before the page leaves the foreground.
        musicCategories.setListByCategory(musicType, adapter.getMusicList());

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs; visibility does not change what the page loads.
        Log.i("onResume", "type: " + isVisibleToUser + " " + musicType);
    }

    public void setupAdapter() {
        // Requires an argument bundle. MVMusicFragment supplies one for each category tab,
        // carrying a MusicStyle ordinal.
        musicType = getArguments().getInt("aac_type");
        adapter = new MusicManagerAdapter(
                getActivity(),
                musicCategories.getListByCategory(musicType),
                new MusicItemListener() {
                    @Override
                    public void onItemClicked(MusicManagerInfo info) {
                        playManager.play(info);
                    }

                    @Override
                    public void onFavoriteToggled(MusicManagerInfo info) {
                        // The item's own collection flag picks the direction, the same way as the
                        // dialog's search adapter.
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
        mvMusicView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mvMusicView.setHasFixedSize(true);
        mvMusicView.setAdapter(adapter);
        mvMusicView.setItemAnimator(null);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mvMusicView; unbinding twice throws.
        unbinder.unbind();
    }
}
