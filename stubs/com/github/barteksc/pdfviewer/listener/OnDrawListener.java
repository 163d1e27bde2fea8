/*
 * Stand-in for the listener of the same name of AndroidPdfViewer 2.x
 * (com.github.barteksc:android-pdf-viewer, which no registry of this build serves); see PDFView.
 */
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    /** Called each time the view is drawn, with the size of the page on screen. */
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
