/*
 * Stand-in for the listener of the same name of AndroidPdfViewer 2.x
 * (com.github.barteksc:android-pdf-viewer, which no registry of this build serves); see PDFView.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    /** Called once the document is open, with its number of pages. */
    void loadComplete(int nbPages);
}
