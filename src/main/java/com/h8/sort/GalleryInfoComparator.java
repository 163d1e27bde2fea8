package com.h8.sort;

import com.h8.model.GalleryInfo;

import java.util.Comparator;

/**
 * Orders gallery items by last-modified time, newest first.
 */
public class GalleryInfoComparator implements Comparator<GalleryInfo> {
    @Override
    public int compare(GalleryInfo lhs, GalleryInfo rhs) {
        return Long.compare(rhs.getLastModified(), lhs.getLastModified());
    }
}
