/*
 * Opens MVMusicFragment in a plain AppCompatActivity and works it through its tabs, rows and
 * search box. It runs over a storage volume in the temp folder and, for the online tests, a
 * MusicServer. Songs chosen with the use button reach the test through MusicChangeDispatcher,
 * whose listener adds them to chosen. Resetting the MusicCategories singleton by reflection makes
 * each test read its lists afresh. The helpers open, row, search and idle run the main looper 300
 * ms at a time, so posted and briefly delayed work finishes before views are read.
 */
package com.h8.mv;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.h8.R;
import com.h8.TestSupport;
import com.h8.command.MusicStyle;
import com.h8.model.MusicManagerInfo;
import com.h8.util.PlaybackController;
import com.h8.util.PreferenceStore;
import com.h8.util2.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.MusicServer;

import static com.h8.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MV music dialog as the main screen's mv_name_tv opens it, over the phone's storage and the music server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MVMusicFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MusicManagerInfo> chosen = new ArrayList<>();
    /**
     * The method reference makes the listener add each chosen song to the list.
     */
    private final MusicChangeListener mainScreen = chosen::add;
    private File musicDir;

    /** One mounted storage volume with an empty music folder, no favourites, and the app's start. */
    @Before
    public void freshStart() throws Exception {
        TestSupport.openClicks();
        File root = new File(System.getProperty("java.io.tmpdir"), "h8-music");
        root.mkdirs();
        // The volume is added before initStorage runs, so it is there when StorageUtil is set up
        // and the music folder is resolved.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "phone", UserHandle.of(0), Environment.MEDIA_MOUNTED).build());
        StorageUtil.getInstance(app).initStorage(app);
        musicDir = new File(StorageUtil.getInstance(app).getMusicDir());
        // Files left by earlier tests, such as a downloaded song or 3_Mine.aac, are removed,
        // because the folder is on the real temp filesystem and outlives each test.
        for (File f : musicDir.listFiles()) {
            f.delete();
        }
        PreferenceStore.getInstance(app).setMusicCollection(new ArrayList<MusicManagerInfo>());
        restart();
        // The listener is registered after the reset, and detach removes it because the dispatcher
        // is a shared instance that would keep it for later tests.
        MusicChangeDispatcher.getInstance().addListener(mainScreen);
    }

    /** The app reads its music lists once a process. */
    private static void restart() throws Exception {
        Field lists = MusicCategories.class.getDeclaredField("instance");
        lists.setAccessible(true);
        // Clearing the static instance field makes the next getInstance build a new
        // MusicCategories, which reads the folder and favourites again.
        lists.set(null, null);
    }

    @After
    public void detach() {
        MusicChangeDispatcher.getInstance().removeListener(mainScreen);
    }

    /** The song player plays again after a stop (the main screen stops it when it goes). */
    @Test
    public void theSongPlayerPlaysAgainAfterAStop() throws Exception {
        // Every data source reports a 10000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        PlaybackController player = PlaybackController.getInstance();
        // The player lives in PlaybackController's static mediaPlayer field, read by reflection to
        // reach its shadow.
        Field current = PlaybackController.class.getDeclaredField("mediaPlayer");
        current.setAccessible(true);
        // a phone's player refuses a call in a state that does not take it
        shadowOf((MediaPlayer) current.get(null)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        String song = new File(musicDir, "1_Song.aac").getPath();
        player.play(song);
        idle();
        player.stop();
        player.play(song);
        idle();
        // The field is read again, so whichever player PlaybackController holds after the second
        // play must be playing.
        assertTrue(((MediaPlayer) current.get(null)).isPlaying());
    }

    @Test
    public void aSongUsedOnACategoryTabGoesToTheMainScreen() {
        MVMusicFragment dialog = open(0);
        View row = row(dialog, 0);
        // Row 0 of tab 0 is the bundled Despacito, offered for use with no download.
        assertEquals("Despacito", text(row, R.id.music_name_tv));
        assertEquals(app.getString(R.string.use), text(row, R.id.music_add_tv));

        row.findViewById(R.id.music_add_tv).performClick();

        assertEquals(1, chosen.size());
        // The chosen song's file is named s15_1_n0_Despacito.aac, and its duration of 15 seconds
        // matches the s15 at its front.
        assertEquals("s15_1_n0_Despacito.aac", new File(chosen.get(0).getLocalFilePath()).getName());
        assertEquals(15, chosen.get(0).getDurationSeconds());
    }

    @Test
    public void anOnlineSongIsDownloadedFromTheServerAndThenUsed() throws Exception {
        MusicServer server = MusicServer.start();
        try {
            MVMusicFragment dialog = open(7);
            // The online tab's rows come from the server, so the first row is waited for.
            View row = until(() -> row(dialog, 0));
            assertEquals("s15_despacito", text(row, R.id.music_name_tv));
            assertEquals(app.getString(R.string.download), text(row, R.id.music_add_tv));

            row.findViewById(R.id.music_add_tv).performClick();
            // The button turning to use marks the end of the download.
            until(() -> text(row(dialog, 0), R.id.music_add_tv).equals(app.getString(R.string.use)) ? true : null);

            // <seconds>_<name>.aac in the music folder, the server's bytes
            File song = new File(musicDir, "1_s15_despacito.aac");
            assertArrayEquals(Files.readAllBytes(new File("src/main/res/raw/s15_despacito.aac").toPath()),
                    Files.readAllBytes(song.toPath()));
            row(dialog, 0).findViewById(R.id.music_add_tv).performClick();
            // Using the downloaded song hands its path in the music folder to the main screen's
            // listener.
            assertEquals(song.getPath(), chosen.get(0).getLocalFilePath());
        } finally {
            // The server is stopped in finally, so a failing assertion does not leave it running
            // for later tests.
            server.stop();
        }
    }

    @Test
    public void aDownloadThatEndsAfterTheOnlineTabWasLeftIsUsableOnReturn() throws Exception {
        MusicServer server = MusicServer.start();
        try {
            MVMusicFragment dialog = open(7);
            until(() -> row(dialog, 0)).findViewById(R.id.music_add_tv).performClick();
            // Clicking tab 0 while the download is running leaves the online tab before the
            // download completes.
            tabs(dialog).getTabWidget().getChildTabViewAt(0).performClick();
            // the switch is done before the download's end comes in, as over a phone's link
            dialog.getChildFragmentManager().executePendingTransactions();
            // The song file appearing shows the download finished after the tab was left.
            until(() -> new File(musicDir, "1_s15_despacito.aac").exists() ? true : null);
            idle();

            tabs(dialog).getTabWidget().getChildTabViewAt(7).performClick();
            idle();
            // Back on the online tab the row must already offer use, and no crash.log may have
            // been written to the files folder.
            assertEquals(app.getString(R.string.use), text(row(dialog, 0), R.id.music_add_tv));
            assertFalse(new File(app.getFilesDir(), "crash.log").exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchFindsTracksSharingACharacterWithTheQueryElseSaysNothingFound() {
        View dialog = open(0).getView();
        // The query matches one track, shown by its name in the results list.
        search(dialog, "海");
        RecyclerView results = dialog.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("海草舞", text(results.findViewHolderForAdapterPosition(0).itemView, R.id.music_name_tv));

        // A query that matches no track shows search_nothing_tv and sets the list to INVISIBLE.
        search(dialog, "Qz");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.search_nothing_tv).getVisibility());
        assertEquals(View.INVISIBLE, results.getVisibility());
    }

    @Test
    public void theBundledSongsAreListedByTheirStyleAndTheUsersOwnUnderPopular() throws Exception {
        // The file is written before the first getInstance, so the fresh lists pick it up; its
        // display name drops the 3_ and the .aac to become Mine.
        Files.write(new File(musicDir, "3_Mine.aac").toPath(), new byte[8]);
        MusicCategories lists = MusicCategories.getInstance(app);

        assertEquals(Arrays.asList("HandClap", "离人愁", "不要忘记我想你"),
                names(lists.getListByCategory(MusicStyle.Movie_soundtrack.ordinal())));
        // The user's own song follows the bundled Popular_Classic songs.
        assertEquals(Arrays.asList("Despacito", "不仅仅是喜欢", "最美的期待", "Friendships", "Mine"),
                names(lists.getListByCategory(MusicStyle.Popular_Classic.ordinal())));
        int all = 0;
        // The styles from ordinal 0 through Exotic_customs hold 20 songs together, the user's file
        // included.
        for (int style = 0; style <= MusicStyle.Exotic_customs.ordinal(); style++) {
            all += lists.getListByCategory(style).size();
        }
        assertEquals(20, all);
    }

    @Test
    public void aFavouriteKeptOverARestartCanBeTakenBackOut() throws Exception {
        MusicCategories lists = MusicCategories.getInstance(app);
        MusicManagerInfo song = lists.getListByCategory(MusicStyle.Hip_hop_rap.ordinal()).get(0);
        song.toggleCollection();
        lists.addToCollections(song);
        // what the main screen stores when it closes
        PreferenceStore.getInstance(app).setMusicCollection(lists.getCollections());

        // After the reset the favourite must come back from the stored collection, both marked and
        // listed under Collection.
        restart();
        lists = MusicCategories.getInstance(app);
        MusicManagerInfo again = lists.getListByCategory(MusicStyle.Hip_hop_rap.ordinal()).get(0);
        assertTrue(again.isCollection());
        assertEquals(Arrays.asList("Faded"), names(lists.getListByCategory(MusicStyle.Collection.ordinal())));
        again.toggleCollection();
        // Toggling it off and removing it leaves the collection empty again.
        lists.removeFromCollections(again);
        assertTrue(lists.getCollections().isEmpty());
    }

    private MVMusicFragment open(int tab) {
        // A bare AppCompatActivity hosts the dialog, so none of the main screen's code runs.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MVMusicFragment dialog = new MVMusicFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_dialog_cancelable", true);
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), MVMusicFragment.class.getSimpleName());
        // The first idle lets the show transaction and the dialog's views settle before the tab
        // click, and the second lets the tab's content load.
        idle();
        tabs(dialog).getTabWidget().getChildTabViewAt(tab).performClick();
        idle();
        return dialog;
    }

    private static TabHost tabs(MVMusicFragment dialog) {
        return dialog.getView().findViewById(android.R.id.tabhost);
    }

    private static void search(View dialog, String query) {
        ((EditText) dialog.findViewById(R.id.search_et)).setText(query);
        dialog.findViewById(R.id.search_img).performClick();
        idle();
    }

    /** The row at position of the shown tab's list, once it is there. */
    private static View row(MVMusicFragment dialog, int position) {
        RecyclerView list = dialog.getView().findViewById(android.R.id.tabcontent).findViewById(R.id.mv_music_view);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null until the list has laid out a holder at that position, which lets until
        // poll for the row.
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> names(List<MusicManagerInfo> list) {
        List<String> names = new ArrayList<>();
        for (MusicManagerInfo info : list) {
            names.add(info.getDisplayName());
        }
        return names;
    }

    private static void idle() {
        // Moves the main looper's clock ahead by 300 ms and runs whatever falls due, so posts
        // delayed within that span run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
