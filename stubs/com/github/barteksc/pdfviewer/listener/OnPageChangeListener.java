/*
 * Stand-in for the listener of the same name of AndroidPdfViewer 2.x
 * (com.github.barteksc:android-pdf-viewer, which no registry of this build serves); see PDFView.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** Called when another page (counted from 0) comes to the top of the view. */
    void onPageChanged(int page, int pageCount);
}
