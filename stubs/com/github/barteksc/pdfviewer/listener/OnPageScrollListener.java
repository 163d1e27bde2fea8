/*
 * Stand-in for the listener of the same name of AndroidPdfViewer 2.x
 * (com.github.barteksc:android-pdf-viewer, which no registry of this build serves); see PDFView.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    /** Called while scrolling; positionOffset runs from 0 (top of the document) to 1 (end). */
    void onPageScrolled(int page, float positionOffset);
}
