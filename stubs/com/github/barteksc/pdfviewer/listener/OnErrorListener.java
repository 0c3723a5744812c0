/*
 * Stand-in for the PDF view of android-pdf-viewer (a renderer whose pdfium runs only on Android
 * devices). It opens the document through iText, with the given password, and hands a failure to
 * the onError listener; it draws no page.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
