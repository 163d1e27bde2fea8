/*
 * Builds an in-memory index of the songs found on the device and sorts them into per-style lists.
 * The constructor scans AAC songs and other music files, loads saved favorites from preferences,
 * flags each scanned song whose id appears among the favorites, and files it under the style given
 * by its numeric type. getInstance keeps one shared instance, so the favorites and style lists it
 * hands out are the same objects every caller sees and changes. The online list starts empty until
 * a caller stores one with setOnlineList.
 */
package com.h8.mv;

import android.content.Context;
import android.util.Log;

import com.h8.command.MusicStyle;
import com.h8.model.MusicManagerInfo;
import com.h8.util.PreferenceStore;
import com.h8.util2.StorageUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicCategories {
    /**
     * Local songs from both scans combined; each keeps the favorite flag set during construction.
     */
    private List<MusicManagerInfo> scannedList;
    private List<MusicManagerInfo> onlineList;
    private List<MusicManagerInfo> movieSoundtrackList;
    private List<MusicManagerInfo> funnyParagraphList;
    private List<MusicManagerInfo> hipHopList;
    private List<MusicManagerInfo> elegantCountryList;
    private List<MusicManagerInfo> popularClassicList;
    private List<MusicManagerInfo> exoticCustomsList;
    /**
     * Saved favorites, returned and changed directly by getCollections, addToCollections and
     * removeFromCollections; nothing in this class writes them back to preferences.
     */
    private List<MusicManagerInfo> collections;
    private static MusicCategories instance;
    private Context context;

    public MusicCategories(Context context) {
        this.context = context;
        scannedList = StorageUtil.getInstance(context).listAacSongs(true);
        // Appends the second scan onto the list the first call returned, so that list must be
        // mutable.
        scannedList.addAll(StorageUtil.getInstance(context).listMusicFiles(true));
        collections = PreferenceStore.getInstance(context).getMusicCollection();

        Log.i("onResume", "getAACListFrom:" + scannedList.size() + " collectionInfos:" + collections.size());
        popularClassicList = new ArrayList<>();
        movieSoundtrackList = new ArrayList<>();
        funnyParagraphList = new ArrayList<>();
        hipHopList = new ArrayList<>();
        elegantCountryList = new ArrayList<>();
        hipHopList = new ArrayList<>();
        exoticCustomsList = new ArrayList<>();

        onlineList = new ArrayList<>();

        // Favorite ids are gathered first so each scanned song needs only a contains check; a song
        // counts as a favorite when its id equals any stored id.
        List<String> idList = new ArrayList<String>();
        for (int i = 0; i < collections.size(); i++) {
            idList.add(collections.get(i).getId());
        }

        for (int i = 0; i < scannedList.size(); i++) {
            MusicManagerInfo musicManagerInfo = scannedList.get(i);
            if (idList.contains(musicManagerInfo.getId())) {
                musicManagerInfo.setCollection(true);
                scannedList.set(i, musicManagerInfo);
            }

            // getAacType is used as an ordinal into MusicStyle, so it must lie between 0 and
            // values().length - 1 or this throws ArrayIndexOutOfBoundsException; e.g. type 0 picks
            // the first declared constant. A style with no case below, such as Collection, leaves
            // the song only in scannedList.
            MusicStyle styleType = MusicStyle.values()[musicManagerInfo.getAacType()];
            switch (styleType) {
                case Funny_paragraph:
                    funnyParagraphList.add(musicManagerInfo);
                    break;
                case Hip_hop_rap:
                    hipHopList.add(musicManagerInfo);
                    break;
                case Popular_Classic:
                    popularClassicList.add(musicManagerInfo);
                    break;
                case Movie_soundtrack:
                    movieSoundtrackList.add(musicManagerInfo);
                    break;
                case Elegant_country:
                    elegantCountryList.add(musicManagerInfo);
                    break;
                case Exotic_customs:
                    exoticCustomsList.add(musicManagerInfo);
                    break;
            }
        }

    }


    /**
     * The first Context passed creates the instance; later calls return that instance and ignore
     * their argument.
     */
    public static MusicCategories getInstance(Context context) {
        if (instance == null)
            instance = new MusicCategories(context);

        return instance;
    }


    public List<MusicManagerInfo> getScannedList() {
        return scannedList;
    }

    public List<MusicManagerInfo> getOnlineList() {
        return onlineList;
    }

    public void setOnlineList(List<MusicManagerInfo> onlineList) {
        this.onlineList = onlineList;
    }

    /**
     * category is a MusicStyle ordinal; Collection yields the favorites list, and a style without
     * a case yields null, so callers must handle null.
     */
    public List<MusicManagerInfo> getListByCategory(int category) {
        MusicStyle styleType = MusicStyle.values()[category];
        switch (styleType) {
            case Funny_paragraph:
                return funnyParagraphList;
            case Hip_hop_rap:
                return hipHopList;
            case Popular_Classic:
                return popularClassicList;
            case Movie_soundtrack:
                return movieSoundtrackList;
            case Elegant_country:
                return elegantCountryList;
            case Exotic_customs:
                return exoticCustomsList;
            case Collection:
                return collections;
            default:
                return null;
        }
    }

    /**
     * Replaces a style bucket with the caller's list, e.g. a filtered one; Collection and other
     * unlisted styles are ignored, so the favorites list cannot be swapped here.
     */
    public void setListByCategory(int category, List<MusicManagerInfo> filterList) {
        MusicStyle styleType = MusicStyle.values()[category];
        switch (styleType) {
            case Funny_paragraph:
                funnyParagraphList = filterList;
                break;
            case Hip_hop_rap:
                hipHopList = filterList;
                break;
            case Popular_Classic:
                popularClassicList = filterList;
                break;
            case Movie_soundtrack:
                movieSoundtrackList = filterList;
                break;
            case Elegant_country:
                elegantCountryList = filterList;
                break;
            case Exotic_customs:
                exoticCustomsList = filterList;
                break;
           default:
                break;
        }
    }

    public List<MusicManagerInfo> getCollections() {
        return collections;
    }

    public void addToCollections(MusicManagerInfo collectionItem) {
        collections.add(collectionItem);
    }

    /**
     * List.remove(Object) finds the item through equals on MusicManagerInfo.
     */
    public void removeFromCollections(MusicManagerInfo collectionItem) {
        collections.remove(collectionItem);
    }

}
