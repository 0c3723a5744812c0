/*
 * Stand-in for the PDF view of android-pdf-viewer (a renderer whose pdfium runs only on Android
 * devices). It opens the document through iText, with the given password, and hands a failure to
 * the onError listener; it draws no page.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.itextpdf.text.pdf.PdfReader;

import java.io.InputStream;

public class PDFView extends View {
    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** The number of pages of the loaded document, 0 while none is loaded. */
    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {
        private final Uri uri;
        private String password;
        private OnErrorListener onErrorListener;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
            return this;
        }

        public void load() {
            pageCount = 0;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                PdfReader reader = new PdfReader(in, password == null ? null : password.getBytes());
                pageCount = reader.getNumberOfPages();
                reader.close();
            } catch (Exception e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                }
            }
        }
    }
}
