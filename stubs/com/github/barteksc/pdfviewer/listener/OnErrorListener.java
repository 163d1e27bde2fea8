/*
 * Stand-in for the listener of the same name of AndroidPdfViewer 2.x
 * (com.github.barteksc:android-pdf-viewer, which no registry of this build serves); see PDFView.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    /** Called when the document cannot be opened. */
    void onError(Throwable t);
}
