/*
 * Re-encodes each decodable image in a PDF as JPEG at a chosen quality and writes the result to a
 * new file, on an AsyncTask that shows a progress dialog. The constructor calls CompressMyFile,
 * which builds the dialog and starts a local task extending ImageCompressTask. That inner class
 * uses this object's fields (progressDialog, xrefSize, isEcrypted), so the dialog must be set
 * before a task runs. When the work ends, the output's size is compared with the file at
 * Utility.pdfPath. The output is then kept, deleted, or replaced by a copy of that file, and
 * several outcomes null Utility's pdf fields and open MyCreation.
 */
package com.welvidor.compress.UtilClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.welvidor.compress.Activity.MyCreation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CompressFileclass {
    /**
     * Output path, set in onPreExecute and read back in onPostExecute.
     */
    String Compressfile;
    String TAG = "CompressFileclass";
    int j;
    /**
     * Count of the source's cross-reference entries, set by compressImages; it is both the dialog
     * maximum and the divisor for the percentage.
     */
    int xrefSize;
    /**
     * Set to true for an encrypted reader and to false when opening fails; otherwise it keeps its
     * previous value, and onPostExecute branches on it.
     */
    boolean isEcrypted = false;
    //    Progress Dialog
    ProgressDialog progressDialog;
    //    Total file length
    Long uncompressedFileLength;
    /**
     * Byte lengths of output and source, filled in after compression together with the two derived
     * strings below.
     */
    Long compressedFileLength;
    String compressedFileSize;
    String reducedPercent;

    /**
     * Starts compressing at once, with level used as the JPEG quality (0 to 100); because
     * AsyncTask.execute is called, construct this on the main thread.
     */
    public CompressFileclass(final Context context, final String filpath, final String Outputfile, int level) {
        CompressMyFile(context, filpath, Outputfile, level);
    }


    /**
     * Creates a new dialog on each call, then defines and runs a one-shot task that captures the
     * final parameters.
     */
    public void CompressMyFile(final Context context, final String filpath, final String Outputfile, final int compressQuality) {
        progressDialog = new ProgressDialog(context);

        class CompressPDFfile extends ImageCompressTask {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // super.onPreExecute has already shown the dialog; the output path is stored for
                // onPostExecute.
                Compressfile = Outputfile;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // An exception here, including from a reader that could not be opened, skips
                    // the size figures and the media scan; onPostExecute still runs.
                    compressImages(filpath, Outputfile, compressQuality);

                    //computing the compressed PDF file details
                    compressedFileLength = new File(Outputfile).length();
                    compressedFileSize = android.text.format.Formatter.formatShortFileSize(context, compressedFileLength);
                    uncompressedFileLength = new File(filpath).length();
                    // Percentage saved, by long division: a 1,024,000-byte source compressed to
                    // 307,200 bytes gives 100 - 30 = 70, so "70%". A zero-length source throws
                    // ArithmeticException, which the catch absorbs.
                    int reducedSize = 100 - (int) ((compressedFileLength * 100) / uncompressedFileLength);
                    reducedPercent = reducedSize + "%";

                    //refresh the folder
                    MediaScannerConnection.scanFile(context, new String[]{Outputfile},
                            new String[]{"application/pdf"}, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread after doInBackground, whether or not it failed.
                progressDialog.dismiss();


                File fileafter = new File(Compressfile);
                // The reference size comes from Utility.pdfPath, not from the filpath that was
                // compressed; an output file that was never written has length 0.
                File filebefore = new File(Utility.pdfPath);
                // No gain: the output is deleted and the user is told, without clearing Utility's
                // fields or opening MyCreation.
                if (fileafter.length() >= filebefore.length()) {
                    Toast.makeText(context, "File already compressed! Can't compress more.", Toast.LENGTH_SHORT).show();
                    File file=new File(Outputfile);
                    file.delete();
                } else {





                    // Encrypted source: the output is removed, the shared pdf fields are cleared
                    // and MyCreation opens.
                    if (isEcrypted == true) {
                        Toast.makeText(context, "file is protected !", Toast.LENGTH_SHORT).show();
                        Utility.pdfName = null;
                        Utility.pdfDate = null;
                        Utility.pdfPath = null;
                        Utility.pdfSize = null;
                        deleteFromExternalStorage(fileafter);
                        Intent intent = new Intent(context, MyCreation.class);
                        context.startActivity(intent);
                    } else {
                        try {
                            Log.i("CompressFileClass", " fileafter path " + fileafter);
                            Log.i("CompressFileClass", "  filebefore path " + filebefore);
                            if (!fileafter.isDirectory() && !filebefore.isDirectory()) {
                                // Lengths are read from disk again; a negative result means the
                                // output is smaller than the reference file.
                                int retval = Long.valueOf(fileafter.length()).
                                        compareTo(filebefore.length());

                                String f1 = android.text.format.
                                        Formatter.formatShortFileSize(context, fileafter.length());
                                String f2 = android.text.format.
                                        Formatter.formatShortFileSize(context, filebefore.length());

                                Log.i("CompressFileClass", " fileafter " + f1);
                                Log.i("CompressFileClass", "  filebefore " + f2);
                                Log.i("CompressFileClass", "  retval " + retval);

                                // Output not smaller: a copy of the reference file goes into the
                                // output's folder under its own name, and the output is deleted.
                                if (retval > 0) {
                                    moveOperation(filebefore, fileafter);
                                    Toast.makeText(context, " file is already compressed !", Toast.LENGTH_SHORT).show();
                                    Log.i("CompressFileClass", " fileafter is greater than filebefore " + fileafter.length() + " " + filebefore.length());
                                } else if (retval < 0) {
                                    Log.i("CompressFileClass", " fileafter is less than filebefore " + fileafter.length() + " " + filebefore.length());
                                    //when compressed file is smaller then original pdf
                                    Utility.pdfName = null;
                                    Utility.pdfDate = null;
                                    Utility.pdfPath = null;
                                    Utility.pdfSize = null;
                                } else {
                                    moveOperation(filebefore, fileafter);
                                    Toast.makeText(context, "file is already compressed !", Toast.LENGTH_SHORT).show();

                                    Log.i("CompressFileClass", " fileafter is equal to filebefore" + fileafter.length() + " " + filebefore.length());
                                }
                            }


                        } catch (Exception e) {

                        }

                        // Reached even when the comparison block threw, because its catch is
                        // empty.
                        Intent intent = new Intent(context, MyCreation.class);
                        context.startActivity(intent);
                    }
                }


            }
        }
        // The dialog appears in onPreExecute before any background work starts.
        new CompressPDFfile().execute();

    }

    /**
     * Creates an object with no dialog and no task; a caller must set progressDialog before
     * running an ImageCompressTask, because its onPreExecute uses it.
     */
    CompressFileclass() {
    }

    /**
     * The work that CompressFileclass and MultiCompressFileclass share: the progress dialog, and
     * compressImages, which re-encodes the images of one PDF and writes the result.
     */
    abstract class ImageCompressTask extends AsyncTask<Void, Integer, Void> {
        /**
         * setProgress receives whatever xrefSize held before compressImages ran, which is 0 for a
         * new object; since the dialog is indeterminate, progress shows through the message from
         * onProgressUpdate.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgress(xrefSize);
            progressDialog.show();
        }

        /**
         * compressQuality goes to Bitmap.compress and must be 0 to 100.
         */
        void compressImages(String filpath, String Outputfile, int compressQuality) throws Exception {
            PdfReader reader = null;

            // If the reader cannot be opened it stays null. getXrefSize then throws to
            // the caller's catch, and no output is written.
            try {

                reader = new PdfReader(filpath);
                // getting true when file is Encrypted
                if (reader.isEncrypted()) {
                    isEcrypted = true;
                }

            } catch (Exception e) {

                Log.i(TAG, "Exception ++++" + e.getMessage());
                isEcrypted = false;
            }
            //need to get cross references
            xrefSize = reader.getXrefSize();
            // The dialog maximum becomes the number of cross-reference entries.
            progressDialog.setMax(xrefSize);
            PdfObject pdfObject;
            PRStream prStream;
            Bitmap bmp = null;

            // Visits every object number. Cancellation only skips loop bodies, so the file is
            // still written with whatever images were replaced so far.
            for (int ref = 0; ref < xrefSize; ref++) {
                if (!isCancelled()) {
                    pdfObject = reader.getPdfObject(ref);

                    // Only stream objects carry image data; null or non-stream entries are
                    // skipped.
                    if (pdfObject != null && pdfObject.isStream()) {
                        prStream = (PRStream) pdfObject;
                        PdfObject type = prStream.get(PdfName.SUBTYPE);
                        if (type != null) {
                            // Matches the /Image subtype by its string form.
                            if (type.toString().equals(PdfName.IMAGE.toString())) {
                                try {
                                    PdfImageObject pdfImageObject = new PdfImageObject(prStream);
                                    // BitmapFactory returns null for bytes it cannot decode, which
                                    // leaves that stream unchanged.
                                    byte bytesl[] = pdfImageObject.getImageAsBytes();

                                    BitmapFactory.Options options = new BitmapFactory.Options();


                                    // bmp is non-null here only when an exception hit the previous
                                    // image after it was decoded; that bitmap is then offered for
                                    // reuse.
                                    if (bmp != null) {
                                        options.inBitmap = bmp;
                                    }

                                    options.inPurgeable = true;
                                    options.inInputShareable = true;
                                    // A new 16 KB decode buffer is allocated for each image.
                                    options.inTempStorage = new byte[16 * 1024];

                                    bmp = BitmapFactory
                                            .decodeByteArray(bytesl, 0, bytesl.length, options);

                                    if (bmp != null) {
                                        // Only a decoded image's dictionary is dropped; one that
                                        // cannot be decoded stays as it was.
                                        prStream.clear();

                                        // Dimensions are saved now because the bitmap is recycled
                                        // before the loop moves on.
                                        int w = bmp.getWidth();
                                        int h = bmp.getHeight();

                                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                        // Re-encoded as JPEG at compressQuality, for example 50.
                                        bmp.compress(Bitmap.CompressFormat.JPEG, compressQuality, byteArrayOutputStream);

                                        // This data and filter are replaced by the second clear
                                        // and setData below.
                                        prStream.setData(byteArrayOutputStream.toByteArray(), false, PRStream.BEST_COMPRESSION);
                                        prStream.put(PdfName.FILTER, PdfName.DCTDECODE);

                                        // Closing a ByteArrayOutputStream has no effect, so
                                        // toByteArray still returns the JPEG bytes.
                                        byteArrayOutputStream.close();

                                        prStream.clear();
                                        // Final content: the JPEG bytes stored as they are, with
                                        // DCTDecode as the only filter.
                                        prStream.setData(byteArrayOutputStream.toByteArray(), false, PRStream.NO_COMPRESSION);
                                        // The dictionary is rebuilt from scratch, so entries the
                                        // original image had beyond these are gone; the image is
                                        // declared as 8-bit DeviceRGB.
                                        prStream.put(PdfName.TYPE, PdfName.XOBJECT);
                                        prStream.put(PdfName.SUBTYPE, PdfName.IMAGE);
                                        prStream.put(PdfName.FILTER, PdfName.DCTDECODE);
                                        prStream.put(PdfName.WIDTH, new PdfNumber(w));
                                        prStream.put(PdfName.HEIGHT, new PdfNumber(h));
                                        prStream.put(PdfName.BITSPERCOMPONENT, new PdfNumber(8));
                                        prStream.put(PdfName.COLORSPACE, PdfName.DEVICERGB);

                                        // Frees the pixels and clears the reference so the next
                                        // decode cannot reuse a recycled bitmap.
                                        bmp.recycle();
                                        bmp = null;

                                    }
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        Log.i(TAG, "%%%%%%%%" + ref);
                        // Progress is reported once per stream object, as its 1-based object
                        // number; non-stream entries report nothing, so the percentage can jump.
                        publishProgress(ref + 1);
                    }
                }
            }

            // Drops objects no longer reachable in the document before writing.
            reader.removeUnusedObjects();

            // Writes the modified reader to Outputfile; full compression puts the cross-reference
            // and objects into compressed streams, and close finishes the file.
            PdfStamper stamper = new PdfStamper(reader,
                    new FileOutputStream(Outputfile));
            stamper.setFullCompression();
            stamper.close();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Turns the reported object number into a percentage of xrefSize.
            updateProgressPercent(values[0], xrefSize);
        }
    }

    //    moving the files
    private void moveOperation(File original_file, File compressed_file) {

        // The reference file is copied into the output's folder under its own name, overwriting
        // any file there; the output is deleted whether or not the copy succeeds.
        try {
            FileUtils.copyFile(original_file, new File(compressed_file.getParentFile() + "/" + original_file.getName()));
            deleteFromExternalStorage(compressed_file);
        } catch (IOException e) {
            deleteFromExternalStorage(compressed_file);
            e.printStackTrace();
        }

    }
    //deleting the files from external storage
    public void deleteFromExternalStorage(File file) {

        try {
            // Rebuilds the same path from parent and name before deleting.
            File to = new File(file.getParentFile(), file.getName());

            if (to.exists()) {
                to.delete();
            }

            // The shared pdf fields are cleared even when no file existed.
            Utility.pdfName = null;
            Utility.pdfDate = null;
            Utility.pdfPath = null;
            Utility.pdfSize = null;

        } catch (Exception e) {
            Log.e("App", "Exception while deleting file " + e.getMessage());
        }
    }

    //updating Progress percent
    private void updateProgressPercent(int current, int total) {
        // The float product is cast to int before dividing, so the division is integer: current 50
        // of total 200 gives 5000 / 200 = 25.
        int percentTemp = (int) (current * 100.0f) / total;
        progressDialog.setMessage("Compressing PDF " + percentTemp + "%");
    }
}
