/*
 * Shows a list of MusicInfo entries in a RecyclerView, one row per entry with its name, a download
 * button and a play button. onCreateViewHolder inflates item_page and makes the adapter each row's
 * click listener. bindPage tags the row with its position and wires both buttons for that entry.
 * Row taps reach an optional OnItemClickListener through onClick and the tag. Play taps share one
 * MusicPlayer and the selectedPosition field, which together decide whether a tap toggles the
 * current track or switches to another.
 */
package com.h8.hyclient;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import rx.Subscriber;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h8.R;

import java.util.List;

import org.libsdl.app.MusicInfo;

public class PageAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private static final String TAG = "PageAdapter";
    private Context context;
    private OnItemClickListener itemClickListener;
    private List<MusicInfo> items;
    private MusicPlayer musicPlayer;
    /**
     * Starts at 0, so a first tap on row 0 counts as a tap on the selected row.
     */
    private int selectedPosition;//select item to play

    public PageAdapter(Context context, List<MusicInfo> items) {
        this.context = context;
        this.items = items;
        // MusicPlayer's MediaPlayer is static, so every adapter plays through the same player.
        this.musicPlayer = new MusicPlayer();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder comes from createPageHolder, so this cast holds.
        bindPage((PageHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPageHolder(parent, viewType);
    }

    @NonNull
    public PageHolder createPageHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.item_page, parent, false);
        // The adapter handles row taps itself and reads the position back from the tag set in
        // bindPage.
        viewItem.setOnClickListener(PageAdapter.this);
        return new PageHolder(viewItem);
    }

    public void bindPage(@NonNull PageHolder holder, final int position) {
        final MusicInfo info = items.get(position);

        // Set on each bind because a recycled row shows a new position. onClick casts this tag to
        // Integer.
        holder.itemView.setTag(position);
        holder.nameTv.setText(info.getName());
        //download
        holder.controlBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Each tap builds a new listener and a new downloader, and these callbacks only
                // log.
                DownloadListener listener = new DownloadListener() {
                    @Override
                    public void onDownloadStart() {
                        Log.w(TAG, "DownloadListener onStart = ");
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                        Log.w(TAG, "DownloadListener progress = " + progress);
                    }

                    @Override
                    public void onDownloadFinish() {
                        Log.w(TAG, "DownloadListener onFinish = ");
                    }

                    @Override
                    public void onDownloadFail(String message) {
                        Log.w(TAG, "DownloadListener onFail = " + message);
                    }
                };
                MusicDownloader downloader = new MusicDownloader(listener);
                Log.i(TAG, "download = " + info.getFilePath());
                // info.getFilePath() is passed as the download URL, and the file is written to the
                // fixed path given here.
                downloader.download(info.getFilePath(),"/storage/emulated/0/test.aac",new Subscriber() {
                    @Override
                    public void onCompleted() {
                        Log.w(TAG, "onCompleted = ");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.w(TAG, "onError = " + throwable.toString());
                    }

                    @Override
                    public void onNext(Object o) {
                        Log.w(TAG, "onNext = " + o);
                    }
                });
            }
        });
        //play
        holder.playBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Log.w(TAG, "onCompleted = " + position + " "+ info.getFilePath());
                // Example: while row 2 plays, a tap on row 2 pauses it, and the next tap calls
                // play, which resets the player and starts the track from the beginning. A tap on
                // row 5 instead makes row 5 selected and replaces the track.
                if(selectedPosition == position){
                    if(musicPlayer.isPlaying()){
                        musicPlayer.pause();
                    }else{
                        musicPlayer.play(info.getFilePath());
                    }
                }else{
                    selectedPosition = position;
                    musicPlayer.play(info.getFilePath());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v){
        // With no listener set, a row tap does nothing.
        if(null != itemClickListener){
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public class PageHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.control_btn)
        Button controlBtn;
        @BindView(R.id.play_btn)
        Button playBtn;

        public PageHolder(View contentView) {
            super(contentView);
            // Fills the three @BindView fields from the inflated row, so they can be used in
            // bindPage.
            ButterKnife.bind(this, contentView);
        }
    }
}
