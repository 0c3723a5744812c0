package com.welvidor.compress.UtilClass;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * State shared by the screens: the chosen single PDF, the chosen files of the multiple list and of
 * MyCreation, the selection mode and the compression level.
 */
public class Utility {
    /** 1: single-selection list, 2: multiple-selection list, 0: none yet. */
    public static int ConvertInto = 0;
    public static String pdfPath, pdfName, pdfSize, pdfDate;
    public static ArrayList<File> selectemodelList = new ArrayList<>();
    public static ArrayList<File> multiDelete = new ArrayList<>();
    /** JPEG quality for the re-encoded images, and its label in the output file name. */
    public static int CompressPdfValue = 60;
    public static String CompressPdfStr = "medium";

    /**
     * The file path behind a picked URI: a file URI's own path, an external-storage document's
     * path under the storage root, or a content URI's _data column. Null when none applies.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // The document id is "<volume>:<path on the volume>", e.g. "primary:Download/a.pdf".
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("primary".equalsIgnoreCase(split[0]) && split.length == 2) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}
