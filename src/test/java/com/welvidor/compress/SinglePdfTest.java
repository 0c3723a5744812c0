/*
 * Drives the PDF listing screen under Robolectric through listing, sorting, recreation, picking
 * from the system picker, the info dialog and compression. setUp resets the statics shared between
 * screens with TestFiles.freshStart, writes two image PDFs plus a file holding only a PDF header,
 * and registers all three with the MediaStore provider. Each test builds PDFFilesListing, idles
 * the main looper so queued loading work finishes, and then reads the rows of the single-selection
 * tab's RecyclerView. The sort, pick and compressOnly helpers script menu taps, the picker result
 * and the level dialog in the order the screen expects. The chosen file travels through static
 * fields such as Utility.pdfPath, so every test depends on the reset in setUp.
 */
package com.welvidor.compress;

import static com.welvidor.compress.TestFiles.idle;
import static com.welvidor.compress.TestFiles.pdf;
import static com.welvidor.compress.TestFiles.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.welvidor.compress.Activity.MainActivity;
import com.welvidor.compress.Activity.MyCreation;
import com.welvidor.compress.Activity.PDFFilesListing;
import com.welvidor.compress.Activity.Preview;
import com.welvidor.compress.UtilClass.Utility;
import com.welvidor.compress.tablayout.Fragement;
import com.welvidor.compress.tablayout.FragementSinglePdfList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SinglePdfTest {
    /**
     * older is alpha.pdf around a 300-pixel image, last modified 120 minutes back; newer is
     * zulu.pdf around a 200-pixel image, 5 minutes back, so older is both the larger and the
     * earlier file.
     */
    private File older, newer;

    @Before
    public void setUp() throws Exception {
        // Must run first, because it deletes and resets the storage root that storage() resolves
        // against.
        TestFiles.freshStart();
        older = pdf(storage("Download/alpha.pdf"), 300, null, 120);
        newer = pdf(storage("Documents/zulu.pdf"), 200, null, 5);
        // Holds only the header bytes, so it is served by the provider but the listing does not
        // show it.
        File tiny = storage("Download/tiny.pdf");
        try (FileOutputStream out = new FileOutputStream(tiny)) {
            out.write("%PDF-1.4".getBytes());
        }
        // The provider uses list position as _id, so older, tiny and newer get ids 0, 1 and 2; the
        // content URIs in the picking test rely on this order.
        TestFiles.mediaStoreLists(older, tiny, newer);
    }

    @Test
    public void listsTheDevicePdfsNewestFirstAndSortsThemByNameSizeAndDate() {
        // the larger, older file's size and date texts ("219 kB", "18/10/2026 …") come first as text
        older.setLastModified(new GregorianCalendar(2026, Calendar.OCTOBER, 18, 10, 0).getTimeInMillis());
        // These dates make the date sort below put alpha.pdf first, the reverse of the
        // newest-first order the list opens with.
        newer.setLastModified(new GregorianCalendar(2026, Calendar.DECEMBER, 2, 10, 0).getTimeInMillis());
        PDFFilesListing listing = Robolectric.buildActivity(PDFFilesListing.class).setup().get();
        // Lets the looper run up to one second of queued work, including loading the rows, before
        // they are read.
        idle();
        RecyclerView rows = singleTab(listing).listview;
        // Three files are served, but tiny.pdf is not listed, so the adapter holds two rows.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("zulu.pdf", text(rows, 0, R.id.pdfname));
        // The expected size text comes from the same formatter and context, so it follows the test
        // locale rather than a fixed string.
        assertEquals(Formatter.formatShortFileSize(listing, newer.length()), text(rows, 0, R.id.pdfsize));
        assertEquals("alpha.pdf", text(rows, 1, R.id.pdfname));

        sort(listing, R.id.sortbyalpabets);
        assertEquals("alpha.pdf", text(rows, 0, R.id.pdfname));
        assertEquals("zulu.pdf", text(rows, 1, R.id.pdfname));

        // zulu.pdf is the smaller file, so the size sort puts it first.
        sort(listing, R.id.sortbysize);
        assertEquals("zulu.pdf", text(rows, 0, R.id.pdfname));
        assertEquals("alpha.pdf", text(rows, 1, R.id.pdfname));

        sort(listing, R.id.sortbydate);
        assertEquals("alpha.pdf", text(rows, 0, R.id.pdfname));
        assertEquals("zulu.pdf", text(rows, 1, R.id.pdfname));
    }

    @Test
    public void turningTheScreenKeepsTheTabsSortingAndChoosing() {
        ActivityController<PDFFilesListing> controller = Robolectric.buildActivity(PDFFilesListing.class).setup();
        idle();
        // Destroys and rebuilds the activity as a rotation would; the tab is then looked up again
        // from the new fragment manager.
        controller.recreate();
        idle();
        PDFFilesListing listing = controller.get();
        RecyclerView rows = singleTab(listing).listview;
        sort(listing, R.id.sortbyalpabets);
        assertEquals("alpha.pdf", text(rows, 0, R.id.pdfname));
        // After the alphabetical sort, row 1 is zulu.pdf, so this chooses newer.
        row(rows, 1).findViewById(R.id.pdfly).performClick();
        assertEquals(newer.getAbsolutePath(), Utility.pdfPath);
        assertEquals(View.VISIBLE, listing.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void theTabFragmentShowsItsPagesAgainWhenItsViewIsRebuilt() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragement tabs = new Fragement();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        // Detaching and reattaching destroys and rebuilds the fragment's view while keeping the
        // fragment, which is the case where the two child pages must come back attached.
        home.getSupportFragmentManager().beginTransaction().detach(tabs).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(tabs).commitNow();
        idle();
        assertEquals(2, tabs.getChildFragmentManager().getFragments().size());
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            assertTrue(page.getView().isAttachedToWindow());
        }
    }

    @Test
    public void noPdfShowsTheMessageThatSortingKeepsAndAPickedFileIsCompressed() {
        // Registering no files replaces the earlier list, so the provider answers every query with
        // an empty cursor.
        TestFiles.mediaStoreLists();
        PDFFilesListing listing = Robolectric.buildActivity(PDFFilesListing.class).setup().get();
        idle();
        View view = singleTab(listing).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_msg).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.listview).getVisibility());

        // Sorting an empty list must not hide the message or show the list.
        sort(listing, R.id.sortbysize);
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_msg).getVisibility());

        // The picker still works with nothing listed, choosing older through a file URI.
        pick(listing, Uri.fromFile(older));
        assertEquals(older.getAbsolutePath(), Utility.pdfPath);
        assertEquals(View.VISIBLE, listing.findViewById(R.id.next).getVisibility());
        listing.findViewById(R.id.next).performClick();
        // No level is tapped, so freshStart's "medium" applies and names the output.
        ShadowDialog.getLatestDialog().findViewById(R.id.compress).performClick();
        idle();
        File output = new File(TestFiles.outputFolder(), "Compress_medium_alpha.pdf");
        // The output lands in the "PDF Compressor" folder under the storage root and must be
        // smaller than its source.
        assertTrue(output.exists() && output.length() < older.length());
        assertEquals(MyCreation.class.getName(), shadowOf(listing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void picksAFileThroughAFileUriAndThroughAContentUri() throws Exception {
        PDFFilesListing listing = Robolectric.buildActivity(PDFFilesListing.class).setup().get();
        idle();
        listing.findViewById(R.id.next).performClick();
        // With nothing chosen, next only shows this toast.
        assertEquals("select 1 pdf file!", ShadowToast.getTextOfLatestToast());

        // no URI, and one the MediaStore has no row for, choose nothing
        pick(listing, null);
        // Id 9 is beyond ids 0 to 2, so the provider returns an empty cursor; pdfPath keeps the
        // null set by freshStart.
        pick(listing, Uri.parse("content://media/external/file/9"));
        assertNull(Utility.pdfPath);

        pick(listing, Uri.fromFile(older));
        assertEquals(older.getAbsolutePath(), Utility.pdfPath);
        assertEquals(1, Utility.ConvertInto);
        assertEquals(View.VISIBLE, listing.findViewById(R.id.next).getVisibility());
        RecyclerView rows = singleTab(listing).listview;
        // In newest-first order, row 1 is alpha.pdf; the chosen row hides its shadow and the other
        // row keeps it.
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.shadow).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.shadow).getVisibility());

        // the third row the MediaStore stand-in serves is zulu.pdf
        pick(listing, Uri.parse("content://media/external/file/2"));
        // The provider's _data column for id 2 is newer's absolute path, which the screen takes as
        // the chosen file.
        assertEquals(newer.getAbsolutePath(), Utility.pdfPath);
        assertEquals("zulu.pdf", Utility.pdfName);
        // Row 0 is zulu.pdf, now the chosen row.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.shadow).getVisibility());
    }

    @Test
    public void infoBoxShowsSizeAndDateThenOpensPreviewOrAnotherViewer() {
        PDFFilesListing listing = Robolectric.buildActivity(PDFFilesListing.class).setup().get();
        idle();
        View row = row(singleTab(listing).listview, 1);
        row.findViewById(R.id.info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("alpha.pdf", ((TextView) info.findViewById(R.id.fname)).getText().toString());
        assertEquals(Formatter.formatShortFileSize(listing, older.length()), ((TextView) info.findViewById(R.id.fsize)).getText().toString());
        // The date is compared with the row's own text, so the test does not depend on the date
        // format.
        assertEquals(((TextView) row.findViewById(R.id.pdftime)).getText().toString(), ((TextView) info.findViewById(R.id.fdate)).getText().toString());
        assertEquals(older.getAbsolutePath(), ((TextView) info.findViewById(R.id.fpath)).getText().toString());

        info.findViewById(R.id.openpdf).performClick();
        // custom_img opens the in-app Preview, handing over the path through the static
        // Preview.output and setting Preview.value.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_img).performClick();
        assertEquals(Preview.class.getName(), shadowOf(listing).getNextStartedActivity().getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), Preview.output);
        assertTrue(Preview.value);

        row.findViewById(R.id.info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.openpdf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.default_img).performClick();
        // default_img starts a chooser; the viewing intent it wraps travels in EXTRA_INTENT.
        Intent view = shadowOf(listing).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A FileProvider content URI under the app's authority, whose external_files path is
        // relative to the storage root set in freshStart.
        assertEquals("content://com.welvidor.compress/external_files/Download/alpha.pdf", view.getDataString());
    }

    @Test
    public void compressesTheChosenPdfIntoASmallerFileAndOpensMyFiles() {
        PDFFilesListing listing = Robolectric.buildActivity(PDFFilesListing.class).setup().get();
        idle();
        row(singleTab(listing).listview, 1).findViewById(R.id.pdfly).performClick();
        listing.findViewById(R.id.next).performClick();
        Dialog levels = ShadowDialog.getLatestDialog();
        // Choosing low before compress puts "low" in the output name.
        levels.findViewById(R.id.low).performClick();
        levels.findViewById(R.id.compress).performClick();
        idle();

        File output = new File(TestFiles.outputFolder(), "Compress_low_alpha.pdf");
        assertTrue(output.exists());
        assertTrue(output.length() < older.length());
        assertEquals(MyCreation.class.getName(), shadowOf(listing).getNextStartedActivity().getComponent().getClassName());
        // A successful compression clears the chosen path.
        assertNull(Utility.pdfPath);
    }

    @Test
    public void anImageTheDecoderCannotReadIsKeptAsItWas() throws Exception {
        File mixed = storage("Download/mixed.pdf");
        PdfStamper stamper = new PdfStamper(new PdfReader(older.getAbsolutePath()), new FileOutputStream(mixed));
        // An 8 by 8 image with four colour components at 8 bits each, which iText writes in
        // DeviceCMYK.
        Image cmyk = Image.getInstance(8, 8, 4, 8, new byte[8 * 8 * 4]);
        cmyk.setAbsolutePosition(0, 0);
        stamper.getOverContent(1).addImage(cmyk);
        stamper.close();
        compressOnly(mixed);

        File output = new File(TestFiles.outputFolder(), "Compress_medium_mixed.pdf");
        // The file still shrinks overall, while the check below shows the CMYK image itself was
        // kept.
        assertTrue(output.length() < mixed.length());
        PdfReader reader = new PdfReader(output.getAbsolutePath());
        int cmykImages = 0;
        // Walks every object in the cross-reference table; each DeviceCMYK stream must still be an
        // Image, and exactly one must remain.
        for (int ref = 0; ref < reader.getXrefSize(); ref++) {
            PdfObject object = reader.getPdfObject(ref);
            if (object instanceof PRStream && PdfName.DEVICECMYK.equals(((PRStream) object).get(PdfName.COLORSPACE))) {
                assertEquals(PdfName.IMAGE, ((PRStream) object).get(PdfName.SUBTYPE));
                cmykImages++;
            }
        }
        assertEquals(1, cmykImages);
    }

    @Test
    public void anOutputThatIsNotSmallerIsDeleted() throws Exception {
        // Side 0 makes a text-only PDF, so the compressed output is not smaller and must be
        // removed.
        File text = pdf(storage("Download/text.pdf"), 0, null, 1);
        PDFFilesListing listing = compressOnly(text);

        assertFalse(new File(TestFiles.outputFolder(), "Compress_medium_text.pdf").exists());
        assertEquals("File already compressed! Can't compress more.", ShadowToast.getTextOfLatestToast());
        // No activity is started when the output is discarded.
        assertNull(shadowOf(listing).getNextStartedActivity());
    }

    /** Lists only this PDF, chooses it and compresses it at the level last chosen. */
    private static PDFFilesListing compressOnly(File pdf) {
        // Registering only this file makes it row 0 of the list.
        TestFiles.mediaStoreLists(pdf);
        PDFFilesListing listing = Robolectric.buildActivity(PDFFilesListing.class).setup().get();
        idle();
        row(singleTab(listing).listview, 0).findViewById(R.id.pdfly).performClick();
        listing.findViewById(R.id.next).performClick();
        // No level is tapped, so the level is whatever the shared statics hold, "medium" after
        // freshStart.
        ShadowDialog.getLatestDialog().findViewById(R.id.compress).performClick();
        idle();
        return listing;
    }

    private static void sort(PDFFilesListing listing, int option) {
        // The listing button opens the sort popup; performIdentifierAction then runs the chosen
        // item as a tap would.
        listing.findViewById(R.id.listing).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(option, 0);
        idle();
    }

    private static void pick(Activity listing, Uri uri) {
        listing.findViewById(R.id.add).performClick();
        // The add button must have started a GET_CONTENT request for PDFs; its result is delivered
        // back as RESULT_OK with the given URI as data, or with no data when uri is null.
        ShadowActivity.IntentForResult request = shadowOf(listing).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("application/pdf", request.intent.getType());
        shadowOf(listing).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    static FragementSinglePdfList singleTab(PDFFilesListing listing) {
        for (Fragment fragment : listing.getSupportFragmentManager().getFragments()) {
            // Matches the exact class, not subclasses, so only the single-selection tab is
            // returned.
            if (fragment.getClass() == FragementSinglePdfList.class) {
                return (FragementSinglePdfList) fragment;
            }
        }
        // Fails the test with a clear message when the tab is absent.
        throw new AssertionError("no single-selection tab");
    }

    static View row(RecyclerView rows, int position) {
        // The view holder is null for a position with no laid-out row, which would throw here;
        // tests ask only for rows 0 and 1.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }
}
