/*
 * Runs one background task over a list of MainModel entries: each source is re-encoded into its
 * output path at the given JPEG quality and handed to the media scanner. When all are done the
 * progress dialog closes, any output that is not smaller than its source is deleted and MyCreation
 * is started from the given context.
 */
package com.welvidor.compress.UtilClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

import com.welvidor.compress.Activity.MyCreation;
import com.welvidor.compress.Model.MainModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Compresses each listed file into its output path, one after the other, with the image
 * re-encoding of CompressFileclass. An output that is not smaller than its source is deleted;
 * then MyCreation opens.
 */
public class MultiCompressFileclass extends CompressFileclass {

    /**
     * Construction starts the compression at once, as CompressFileclass's does.
     */
    public MultiCompressFileclass(final Context context, final ArrayList<MainModel> files, int level) {
        CompressMyFiles(context, files, level);
    }

    public void CompressMyFiles(final Context context, final ArrayList<MainModel> files, final int compressQuality) {
        // Stored in the inherited field that onPostExecute dismisses.
        progressDialog = new ProgressDialog(context);

        class CompressPDFfiles extends ImageCompressTask {
            @Override
            protected Void doInBackground(Void... voids) {
                for (MainModel file : files) {
                    // A failure on one file is printed and the loop moves on to the next file.
                    try {
                        compressImages(file.getSelectedFile(), file.getOutputPath(), compressQuality);
                        MediaScannerConnection.scanFile(context, new String[]{file.getOutputPath()},
                                new String[]{"application/pdf"}, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressDialog.dismiss();
                for (MainModel file : files) {
                    File output = new File(file.getOutputPath());
                    // Outputs not at least one byte smaller are deleted: a 240-byte source with a
                    // 240- or 250-byte output loses the output, while a 180-byte output stays. A
                    // missing output reads as length 0, so there is nothing to remove.
                    if (output.length() >= new File(file.getSelectedFile()).length()) {
                        output.delete();
                    }
                }
                context.startActivity(new Intent(context, MyCreation.class));
            }
        }
        new CompressPDFfiles().execute();
    }
}
