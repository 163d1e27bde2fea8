/*
 * Shows a list of MusicManagerInfo entries in a RecyclerView and sends row taps to a
 * MusicItemListener and a PlaybackController. The RecyclerView callbacks delegate to
 * createMusicHolder and bindMusicHolder. Binding fills in the text and icons and attaches three
 * click handlers to each row. playingPosition is the state they share: the play handler changes it
 * and asks for the affected rows to be redrawn. Each rebind then compares its own position against
 * it to show either the spinning or the still play icon.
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
import com.h8.util.PlaybackController;
import com.h8.model.MusicManagerInfo;
import com.h8.mv.MusicItemListener;
import com.h8.util2.AnimationHolder;

import java.io.File;
import java.util.List;

public class MusicManagerAdapter extends RecyclerView.Adapter {

    private static boolean DEBUG;

    private Context context;
    private List<MusicManagerInfo> musicList;
    /**
     * -1 means no row is playing.
     */
    private int playingPosition = -1;//当前正在播放下标
    private PlaybackController musicPlayer;
    private int pendingPosition = -1;
    private MusicItemListener actionListener;

    public MusicManagerAdapter(Context context, List<MusicManagerInfo> musicList, MusicItemListener actionListener) {
        this.context = context;
        this.musicList = musicList;
        this.musicPlayer = PlaybackController.getInstance();
        this.actionListener = actionListener;
    }

    public void setMusicList(List<MusicManagerInfo> musicList) {
        // RecyclerView is not notified here, so the caller must request a refresh before rows
        // reflect the new list.
        this.musicList = musicList;
    }

    public List<MusicManagerInfo> getMusicList() {
        return musicList;
    }

    public MVMusicHolder createMusicHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still gives the row layout params that fit it.
        View v = LayoutInflater.from(context).inflate(R.layout.item_mv_music, parent, false);
        return new MVMusicHolder(v);
    }

    public void bindMusicHolder(MVMusicHolder holder, final int position) {
        final MusicManagerInfo info = musicList.get(position);
        // The duration is shown as raw seconds plus a unit, so 95 becomes "95 s".
        holder.musicTimeTv.setText(info.getDurationSeconds() + " s");
        holder.musicNameTv.setText(info.getDisplayName());
        holder.itemView.setTag(position);
        holder.musicCollectImg.setImageResource(info.isCollection() ? R.drawable.music_collect_pre : R.drawable.music_collect);
        // The cover is picked by position modulo 4. For example, position 6 gives 2, which shows
        // music_12. Cases 2 and 3 show the same drawable.
        switch (position % 4) {
            case 0:
                holder.musicImg.setImageResource(R.drawable.music_10);
                break;
            case 1:
                holder.musicImg.setImageResource(R.drawable.music_11);
                break;
            case 2:
                holder.musicImg.setImageResource(R.drawable.music_12);
                break;
            case 3:
                holder.musicImg.setImageResource(R.drawable.music_12);
                break;
        }
        // The handler flips the favourite flag on the model, passes the changed item to the
        // listener, then redraws the row so the icon matches the new state.
        holder.musicCollectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收藏
                musicList.get(position).toggleCollection();
                actionListener.onFavoriteToggled(musicList.get(position));
                notifyItemChanged(position);

            }
        });

        // The label reads "use" when the entry is local or its downloaded file exists, and
        // "download" otherwise.
        if (info.isLocal()) {
            holder.musicAddTv.setText(R.string.use);
        } else {
            //不是本地的，就要判断本地的歌曲的文件是否存在
            if (info.hasLocalFile()) {
                holder.musicAddTv.setText(R.string.use);
            } else {
                holder.musicAddTv.setText(R.string.download);
            }
        }
        holder.musicAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a local file the tap counts as choosing the item. Without one, only a
                // non-local entry asks for a download, so a local entry with no file does nothing.
                if (info.hasLocalFile()) {
                    actionListener.onItemClicked(info);
                } else {
                    if (!info.isLocal()) {
                        actionListener.onDownloadRequested(position, info);
                    }
                }
            }
        });

        // The playing row gets the highlighted icon and the shared rotate animation.
        if (this.playingPosition == position) {
            holder.musicPlayImg.setImageResource(R.drawable.music_center_pre);
            holder.musicPlayImg.startAnimation(AnimationHolder.getInstance(context).getRotate());
        } else {
            // Recycled views may still run the animation from a previous row, so it is cleared
            // before the still icon is set.
            holder.musicPlayImg.clearAnimation();
            holder.musicPlayImg.setImageResource(R.drawable.music_center);
        }

        holder.musicPlayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a different row moves playback to it. For example, with row 2 playing,
                // tapping row 5 sets playingPosition to 5 and redraws row 2 so its spinner stops.
                // Tapping the playing row again resets the value to -1 and pauses.
                if (playingPosition != position) {
                    int prePlayingPosition = playingPosition;
                    playingPosition = position;
                    // With nothing previously playing there is no old row to redraw.
                    if (prePlayingPosition != -1) {
                        notifyItemChanged(prePlayingPosition);
                    }
                    //判断本地的文件是否存在，存在，播放本地
                    String path=info.getLocalFilePath();
                    // Prefers the downloaded file when it exists on disk, and otherwise plays the
                    // path from getMusicInfo(); a local entry has none.
                    if((path != null) && (new File(path)).exists()){
                        musicPlayer.play(path);
                    }else if (!info.isLocal()) {
                        musicPlayer.play(info.getMusicInfo().getFilePath());
                    }

                } else {
                    playingPosition = -1;
                    musicPlayer.pause();
                }
                // In both branches the tapped row is redrawn so its icon follows the new
                // playingPosition.
                notifyItemChanged(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MVMusicHolder instances.
        bindMusicHolder((MVMusicHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMusicHolder(parent, viewType);
    }

    /**
     * Holds the six row views; ButterKnife.bind fills them through the matching binding class when
     * the holder is built.
     */
    class MVMusicHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.music_name_tv)
        TextView musicNameTv;
        @BindView(R.id.music_img)
        ImageView musicImg;
        @BindView(R.id.music_collect_img)
        ImageView musicCollectImg;
        @BindView(R.id.music_play_img)
        ImageView musicPlayImg;
        @BindView(R.id.music_time_tv)
        TextView musicTimeTv;
        @BindView(R.id.music_add_tv)
        TextView musicAddTv;

        public MVMusicHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
