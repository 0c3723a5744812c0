package com.welvidor.compress;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.welvidor.compress.UtilClass.Utility;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** PDFs made for the tests, the device's MediaStore that lists them, and the shared state. */
public class TestFiles {

    /** The state the app shares between screens, as a fresh start has it; AsyncTasks run inline. */
    public static void freshStart() {
        Utility.ConvertInto = 0;
        Utility.pdfPath = Utility.pdfName = Utility.pdfSize = Utility.pdfDate = null;
        Utility.selectemodelList.clear();
        Utility.multiDelete.clear();
        Utility.CompressPdfValue = 60;
        Utility.CompressPdfStr = "medium";
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // One storage root for every test, as FileProvider keeps the root it first read.
        File root = new File("target/test-storage").getAbsoluteFile();
        deleteAll(root);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    public static File storage(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        return file;
    }

    public static File outputFolder() {
        return storage("PDF Compressor/x").getParentFile();
    }

    /**
     * A one-page PDF around a side x side photo-like image, or with text only for side 0; it is
     * encrypted with the user password when one is given. Its last-modified time is minutesAgo back.
     */
    public static File pdf(File file, int side, String password, int minutesAgo) throws Exception {
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        writer.setFullCompression();
        if (password != null) {
            writer.setEncryption(password.getBytes(), "owner".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
        }
        document.open();
        if (side > 0) {
            byte[] rgb = new byte[side * side * 3];
            Random random = new Random(side);
            for (int i = 0; i < rgb.length; i++) {
                rgb[i] = (byte) ((i / 3 % side + i / 3 / side) / 4 + random.nextInt(24));
            }
            Image image = Image.getInstance(side, side, 3, 8, rgb);
            image.scaleToFit(500, 700);
            document.add(image);
        } else {
            document.add(new Paragraph("Text only."));
        }
        document.close();
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60_000L);
        return file;
    }

    /** Registers the MediaStore stand-in that lists these files, as the device's would. */
    public static void mediaStoreLists(File... files) {
        MediaStoreStandIn.files.clear();
        for (File file : files) {
            MediaStoreStandIn.files.add(file);
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Serves the _data rows of its files: all of them for the collection, one for its id. */
    public static class MediaStoreStandIn extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "title", "mime_type"});
            for (int id = 0; id < files.size(); id++) {
                if (!uri.getLastPathSegment().equals("file") && ContentUris.parseId(uri) != id) {
                    continue;
                }
                File file = files.get(id);
                cursor.addRow(new Object[]{id, file.getAbsolutePath(), file.getName(), "application/pdf"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
