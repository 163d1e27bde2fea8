/*
 * Holds one process-wide list of GalleryInfo in a singleton that is built eagerly.
 */
package com.h8.util;

import com.h8.model.GalleryInfo;

import java.util.ArrayList;

public class GalleryCache {
    private static final GalleryCache INSTANCE = new GalleryCache();
    private ArrayList<GalleryInfo> galleryList = new ArrayList<>();

    public static GalleryCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live list, so a change made by one caller shows for all. setGalleryList swaps in
     * the given list rather than copying it.
     */
    public ArrayList<GalleryInfo> getGalleryList() {
        return galleryList;
    }

    public void setGalleryList(ArrayList<GalleryInfo> galleryList) {
        this.galleryList = galleryList;
    }
}
