/*
 * Stand-in for the ScrollHandle of AndroidPdfViewer 2.x (com.github.barteksc:android-pdf-viewer,
 * which no registry of this build serves); see PDFView. The app passes none, so it has no members.
 */
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
