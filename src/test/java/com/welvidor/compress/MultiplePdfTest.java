/*
 * Robolectric tests for choosing several PDFs on PDFFilesListing's second tab and for
 * CompressAcitivity's review list: the chosen count and Next button, clearing the choice on return
 * to the single tab, removing, dragging and swiping rows, the single-file entry, and compressing
 * what is left into the output folder before MyCreation opens. touch builds gestures on a shared
 * clock that moves 100 ms per event.
 */
package com.welvidor.compress;

import static com.welvidor.compress.SinglePdfTest.row;
import static com.welvidor.compress.SinglePdfTest.text;
import static com.welvidor.compress.TestFiles.idle;
import static com.welvidor.compress.TestFiles.pdf;
import static com.welvidor.compress.TestFiles.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welvidor.compress.Activity.CompressAcitivity;
import com.welvidor.compress.Activity.MyCreation;
import com.welvidor.compress.Activity.PDFFilesListing;
import com.welvidor.compress.UtilClass.Utility;
import com.welvidor.compress.tablayout.FragmentMultiplePdfList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiplePdfTest {
    private File first, second, third;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test gets new source files.
        TestFiles.freshStart();
        first = pdf(storage("Download/first.pdf"), 240, null, 30);
        second = pdf(storage("Download/second.pdf"), 260, null, 20);
        third = pdf(storage("Download/third.pdf"), 0, null, 10);
    }

    @Test
    public void twoChosenRowsReachTheReviewListAndOneKeepsNextHidden() {
        // Only first and second are offered to the listing; third stays out of it.
        TestFiles.mediaStoreLists(first, second);
        PDFFilesListing listing = Robolectric.buildActivity(PDFFilesListing.class).setup().get();
        RecyclerView rows = openMultipleTab(listing);
        // The fragment sorts newest first, so second.pdf tops the list.
        assertEquals("second.pdf", text(rows, 0, R.id.pdfname));

        row(rows, 0).findViewById(R.id.pdfly).performClick();
        // One chosen file is not enough to show Next.
        assertEquals(View.GONE, listing.findViewById(R.id.next).getVisibility());
        row(rows, 1).findViewById(R.id.pdfly).performClick();
        assertEquals(View.VISIBLE, listing.findViewById(R.id.next).getVisibility());
        // With two chosen, Next shows and the count reads (2).
        assertEquals("(2)", ((TextView) listing.findViewById(R.id.count)).getText().toString());

        listing.findViewById(R.id.next).performClick();
        Intent next = shadowOf(listing).getNextStartedActivity();
        assertEquals(CompressAcitivity.class.getName(), next.getComponent().getClassName());
        // The review screen is built from the very intent Next started, so it sees what the
        // listing passed on.
        CompressAcitivity review = Robolectric.buildActivity(CompressAcitivity.class, next).setup().get();
        idle();
        RecyclerView chosen = review.findViewById(R.id.selectedpdf);
        assertEquals(2, chosen.getAdapter().getItemCount());
        assertEquals("second.pdf", text(chosen, 0, R.id.fname));
        // The review rows come in the same order as on the tab, which is also the order they were
        // chosen in.
        assertEquals("first.pdf", text(chosen, 1, R.id.fname));
    }

    @Test
    public void goingBackToTheSingleTabClearsTheChoice() {
        TestFiles.mediaStoreLists(first, second);
        PDFFilesListing listing = Robolectric.buildActivity(PDFFilesListing.class).setup().get();
        RecyclerView rows = openMultipleTab(listing);
        row(rows, 0).findViewById(R.id.pdfly).performClick();
        assertEquals(1, Utility.selectemodelList.size());

        ((TabLayout) listing.findViewById(R.id.sliding_tabs)).getTabAt(0).select();
        idle();
        // Selecting the single tab empties Utility.selectemodelList, and after the redraw the
        // first row's shadow view shows again.
        assertTrue(Utility.selectemodelList.isEmpty());
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.shadow).getVisibility());
    }

    @Test
    public void theReviewListRemovesReordersAndSwipesAwayFilesThenCompressesWhatIsLeft() throws Exception {
        File fourth = pdf(storage("Download/fourth.pdf"), 220, null, 5);
        // The choice is filled directly, so the review opens with four files without going through
        // the listing.
        Utility.selectemodelList.addAll(Arrays.asList(first, second, third, fourth));
        CompressAcitivity review = Robolectric.buildActivity(CompressAcitivity.class).setup().get();
        idle();
        RecyclerView chosen = review.findViewById(R.id.selectedpdf);

        // Deleting the third row, third.pdf, moves fourth.pdf up to index 2.
        row(chosen, 2).findViewById(R.id.delete).performClick();
        idle();
        assertEquals("fourth.pdf", text(chosen, 2, R.id.fname));

        // long-press the first row, then drag it below the second
        View top = row(chosen, 0);
        // Touches start at the row's centre; the clock restarts from now so event times keep
        // rising.
        float x = top.getWidth() / 2f, y = top.getHeight() / 2f;
        time = SystemClock.uptimeMillis();
        touch(chosen, MotionEvent.ACTION_DOWN, x, y);
        // Idling after the press and before any move gives the long-press that starts the drag
        // time to register.
        idle();
        // Six moves of a fifth of a row each take the finger 1.2 rows below its start, past the
        // middle of the second row, where it is then released.
        for (int step = 1; step <= 6; step++) {
            touch(chosen, MotionEvent.ACTION_MOVE, x, y + top.getHeight() * step / 5f);
        }
        touch(chosen, MotionEvent.ACTION_UP, x, y + top.getHeight() * 1.2f);
        idle();
        assertEquals("second.pdf", text(chosen, 0, R.id.fname));
        assertEquals("first.pdf", text(chosen, 1, R.id.fname));

        // swipe the last row away
        View last = row(chosen, 2);
        // getTop turns the row's centre into the list's own coordinates for the touches.
        float lastY = last.getTop() + last.getHeight() / 2f;
        // Starting at x 10, ten moves of a twelfth of the width each end at 10 plus ten twelfths;
        // on a 1200-pixel list that is 1010, most of the way across.
        touch(chosen, MotionEvent.ACTION_DOWN, 10, lastY);
        for (int step = 1; step <= 10; step++) {
            touch(chosen, MotionEvent.ACTION_MOVE, 10 + step * chosen.getWidth() / 12f, lastY);
        }
        touch(chosen, MotionEvent.ACTION_UP, 10 + chosen.getWidth() * 10 / 12f, lastY);
        // Several idles let the swipe animation finish and the adapter drop the row.
        for (int i = 0; i < 5; i++) {
            idle();
        }
        // second.pdf and first.pdf are what remain.
        assertEquals(2, chosen.getAdapter().getItemCount());

        // what is compressed is what the list shows, named with the level chosen in the dialog
        review.findViewById(R.id.convert).performClick();
        // Low is picked before Compress, so outputs are named Compress_low_ plus the source name.
        ShadowDialog.getLatestDialog().findViewById(R.id.low).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.compress).performClick();
        idle();
        for (File source : Arrays.asList(first, second, third, fourth)) {
            // Only the two files still listed may have an output; third and fourth, removed
            // earlier, must not.
            boolean listed = source == first || source == second;
            assertEquals(source.getName(), listed, new File(TestFiles.outputFolder(), "Compress_low_" + source.getName()).exists());
        }

        // remove the rest with their buttons
        row(chosen, 1).findViewById(R.id.delete).performClick();
        idle();
        row(chosen, 0).findViewById(R.id.delete).performClick();
        idle();
        // An empty list shows the message, and Convert then only shows a toast.
        assertEquals(View.VISIBLE, review.findViewById(R.id.tv_msg).getVisibility());
        review.findViewById(R.id.convert).performClick();
        assertEquals("No any PDF files found !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theReviewListKeepsTheSingleFileItIsOpenedWith() {
        // ConvertInto 1 with the single-file fields set opens the review on that one file instead
        // of Utility.selectemodelList.
        Utility.ConvertInto = 1;
        Utility.pdfPath = first.getAbsolutePath();
        Utility.pdfName = first.getName();
        Utility.pdfSize = "1 kB";
        CompressAcitivity review = Robolectric.buildActivity(CompressAcitivity.class).setup().get();
        idle();
        RecyclerView chosen = review.findViewById(R.id.selectedpdf);
        assertEquals(1, chosen.getAdapter().getItemCount());
        assertEquals("first.pdf", text(chosen, 0, R.id.fname));
    }

    @Test
    public void compressesEveryChosenFileAndOpensMyFiles() {
        Utility.selectemodelList.addAll(Arrays.asList(first, second));
        CompressAcitivity review = Robolectric.buildActivity(CompressAcitivity.class).setup().get();
        idle();
        review.findViewById(R.id.convert).performClick();
        // No level is picked, so the outputs carry the medium name.
        ShadowDialog.getLatestDialog().findViewById(R.id.compress).performClick();
        idle();

        for (File source : Arrays.asList(first, second)) {
            File output = new File(TestFiles.outputFolder(), "Compress_medium_" + source.getName());
            // Each output must exist and be smaller than its source; one that was not smaller
            // would have been deleted after compression.
            assertTrue(output.getName(), output.exists() && output.length() < source.length());
        }
        // When compression ends, MyCreation is started from the review screen.
        assertEquals(MyCreation.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Selecting tab 1 and idling attaches the multiple-selection fragment, whose list is then
     * found among the activity's fragments; the error is thrown when none is there.
     */
    private static RecyclerView openMultipleTab(PDFFilesListing listing) {
        ((TabLayout) listing.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        idle();
        for (Fragment fragment : listing.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentMultiplePdfList) {
                return ((FragmentMultiplePdfList) fragment).listview;
            }
        }
        throw new AssertionError("no multiple-selection tab");
    }

    /**
     * Shared by touch; every event is stamped 100 ms after the previous one.
     */
    private static long time = SystemClock.uptimeMillis();

    private static void touch(RecyclerView list, int action, float x, float y) {
        time += 100;
        // Down time and event time are both the current stamp; the event is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
