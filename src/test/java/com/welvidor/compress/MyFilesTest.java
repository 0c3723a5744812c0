/*
 * Robolectric tests for MyCreation, which lists the output folder, and for Preview, which shows
 * one PDF. They cover newest-first order and deleting a chosen row, the empty state, back going
 * home or to a due rate dialog, the row sheet's share, rename, open and delete, recreating the
 * screen with the sheet open, and the preview's back target and password prompt. releaseAt lifts a
 * finger on a field inside a centred dialog.
 */
package com.welvidor.compress;

import static com.welvidor.compress.SinglePdfTest.row;
import static com.welvidor.compress.SinglePdfTest.text;
import static com.welvidor.compress.TestFiles.idle;
import static com.welvidor.compress.TestFiles.pdf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.welvidor.compress.Activity.MainActivity;
import com.welvidor.compress.Activity.MyCreation;
import com.welvidor.compress.Activity.MyFileProvider;
import com.welvidor.compress.Activity.PDFFilesListing;
import com.welvidor.compress.Activity.Preview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyFilesTest {
    private File older, newer;

    @Before
    public void setUp() throws Exception {
        TestFiles.freshStart();
        File folder = TestFiles.outputFolder();
        // Made before each test after freshStart, so each test sees exactly these two outputs
        // unless it removes them.
        older = pdf(new File(folder, "Compress_low_old.pdf"), 16, null, 60);
        newer = pdf(new File(folder, "Compress_high_new.pdf"), 16, null, 1);
    }

    @Test
    public void listsTheOutputNewestFirstAndDeletesTheChosenFile() {
        MyCreation myFiles = Robolectric.buildActivity(MyCreation.class).setup().get();
        idle();
        RecyclerView rows = myFiles.findViewById(R.id.listview);
        // The newest output lists first.
        assertEquals("Compress_high_new.pdf", text(rows, 0, R.id.pdfname));
        assertEquals("Compress_low_old.pdf", text(rows, 1, R.id.pdfname));

        // Tapping a row's Ly view chooses it, which brings up the screen's delete button.
        row(rows, 1).findViewById(R.id.Ly).performClick();
        idle();
        assertTrue(myFiles.findViewById(R.id.delete).isShown());
        myFiles.findViewById(R.id.delete).performClick();
        // Confirming the alert deletes only the chosen file and drops its row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, ((RecyclerView) myFiles.findViewById(R.id.listview)).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFolderOffersToChooseAPdf() {
        older.delete();
        newer.delete();
        MyCreation myFiles = Robolectric.buildActivity(MyCreation.class).setup().get();
        idle();
        // With both outputs gone the message shows, and its choose button leads to the listing.
        assertTrue(myFiles.findViewById(R.id.tv_msg).isShown());
        myFiles.findViewById(R.id.choosePDF).performClick();
        assertEquals(PDFFilesListing.class.getName(), shadowOf(myFiles).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsTheRateDialogOnceItIsDueElseGoesHome() {
        MyCreation myFiles = Robolectric.buildActivity(MyCreation.class).setup().get();
        idle();
        myFiles.onBackPressed();
        // With the rate counter not yet due, back goes to the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(myFiles).getNextStartedActivity().getComponent().getClassName());

        // 3 in TRIGGER_RATE_APP makes the dialog due for the next back press, which then shows it
        // and starts no activity.
        myFiles.getSharedPreferences("PREF_MASTER", 0).edit().putInt("TRIGGER_RATE_APP", 3).commit();
        MyCreation again = Robolectric.buildActivity(MyCreation.class).setup().get();
        idle();
        again.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).isShown());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theSheetSharesTheFileThroughTheFileProvider() {
        MyCreation myFiles = openSheetOnNewestFile();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet opens on the newest file and shows its name and absolute path.
        assertEquals("Compress_high_new.pdf", ((TextView) sheet.findViewById(R.id.selfile_name)).getText().toString());
        assertEquals(newer.getAbsolutePath(), ((TextView) sheet.findViewById(R.id.fpath)).getText().toString());

        sheet.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(myFiles).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing sends a content URI from MyFileProvider rather than a file path, with a read
        // grant so the receiving app can open it.
        assertEquals(MyFileProvider.getUri(myFiles, newer), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void renameAddsPdfAndRefusesAnExistingName() {
        MyCreation myFiles = openSheetOnNewestFile();
        ShadowDialog.getLatestDialog().findViewById(R.id.rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.filename);
        // The field holds the name without its .pdf ending.
        assertEquals("Compress_high_new", name.getText().toString());

        name.setText("Compress_low_old");
        rename.findViewById(R.id.save).performClick();
        // An existing name is refused with a toast and the dialog stays open.
        assertEquals("File already exists!", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());

        name.setText("report");
        // A release four pixels left of the right-hand icon misses it, so the text stays; a
        // release inside the icon clears the field, as the password test below shows.
        releaseAt(name, name.getWidth() - name.getCompoundDrawables()[2].getBounds().width() - 4);
        assertEquals("report", name.getText().toString());
        rename.findViewById(R.id.save).performClick();
        idle();
        assertFalse(newer.exists());
        // .pdf is added to the typed name, the old file is gone and the list shows the new name on
        // top.
        assertTrue(new File(TestFiles.outputFolder(), "report.pdf").exists());
        RecyclerView rows = myFiles.findViewById(R.id.listview);
        assertEquals("report.pdf", text(rows, 0, R.id.pdfname));
    }

    @Test
    public void theSheetOpensPreviewOrAnotherViewerAndDeletes() {
        MyCreation myFiles = openSheetOnNewestFile();
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        // custom_img opens Preview in the app, passing the path in the static Preview.output and
        // false in Preview.value.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_img).performClick();
        assertEquals(Preview.class.getName(), shadowOf(myFiles).getNextStartedActivity().getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), Preview.output);
        assertFalse(Preview.value);

        myFiles = openSheetOnNewestFile();
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        // default_img starts a chooser around a view intent for the file's MyFileProvider URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.default_img).performClick();
        Intent view = shadowOf(myFiles).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MyFileProvider.getUri(myFiles, newer), view.getData());
        // Called directly, defaultViewer builds the same intent and sets the read grant.
        myFiles.defaultViewer(newer.getAbsolutePath());
        view = shadowOf(myFiles).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MyFileProvider.getUri(myFiles, newer), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        myFiles = openSheetOnNewestFile();
        // Delete in the sheet asks for confirmation; the positive button removes the file and its
        // row.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(newer.exists());
        assertEquals(1, ((RecyclerView) myFiles.findViewById(R.id.listview)).getAdapter().getItemCount());
    }

    @Test
    public void turningTheScreenWithTheSheetOpenKeepsTheList() {
        ActivityController<MyCreation> controller = Robolectric.buildActivity(MyCreation.class).setup();
        idle();
        row(controller.get().findViewById(R.id.listview), 0).findViewById(R.id.moreItem).performClick();
        idle();
        // recreate runs the full teardown and creation, as a screen turn does.
        controller.recreate();
        idle();
        // the sheet closes, as its delete listener comes only with a row's more button
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The list is loaded again with both files.
        assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.listview)).getAdapter().getItemCount());
    }

    @Test
    public void previewLoadsAPlainPdfAndGoesBackAsValueSays() {
        // Preview needs MyFileProvider, which Robolectric does not create unless the test sets it
        // up.
        Robolectric.setupContentProvider(MyFileProvider.class);
        // Preview reads its file and its back target from static fields, so they are set before it
        // is built.
        Preview.output = newer.getAbsolutePath();
        Preview.value = false;
        ActivityController<Preview> preview = Robolectric.buildActivity(Preview.class).setup();
        // A plain PDF opens without a prompt and shows its one page.
        assertEquals(1, ((PDFView) preview.get().findViewById(R.id.pdfView)).getPageCount());
        preview.get().onBackPressed();
        // value false leads back to MyCreation; value true leads back to the listing.
        assertEquals(MyCreation.class.getName(), shadowOf(preview.get()).getNextStartedActivity().getComponent().getClassName());

        Preview.value = true;
        Preview fromList = Robolectric.buildActivity(Preview.class).setup().get();
        fromList.onBackPressed();
        assertEquals(PDFFilesListing.class.getName(), shadowOf(fromList).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProtectedPdfAsksForItsPassword() throws Exception {
        Robolectric.setupContentProvider(MyFileProvider.class);
        // A locked copy in the output folder, opened with the password secret.
        Preview.output = pdf(new File(TestFiles.outputFolder(), "locked.pdf"), 16, "secret", 1).getAbsolutePath();

        Preview wrong = enterPassword("guess");
        // A wrong password gives a toast that mentions the password, and no pages load.
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("password"));
        assertEquals(0, ((PDFView) wrong.findViewById(R.id.pdfView)).getPageCount());

        Preview right = enterPassword("secret");
        assertEquals(1, ((PDFView) right.findViewById(R.id.pdfView)).getPageCount());

        // On a third copy the field is exercised: a release just left of the right-hand icon keeps
        // the text, one two pixels from the edge clears it, and cancel goes home and finishes
        // Preview.
        Preview cancelled = Robolectric.buildActivity(Preview.class).setup().get();
        EditText password = ShadowDialog.getLatestDialog().findViewById(R.id.filename);
        password.setText("secret");
        int icon = password.getCompoundDrawables()[2].getBounds().width();
        releaseAt(password, password.getWidth() - icon - 4);
        assertEquals("secret", password.getText().toString());
        releaseAt(password, password.getWidth() - 2);
        assertEquals("", password.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(cancelled).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cancelled.isFinishing());
    }

    private static Preview enterPassword(String password) {
        // Preview shows its password dialog as soon as it is set up; the helper types into that
        // dialog's field and presses save.
        Preview preview = Robolectric.buildActivity(Preview.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText(password);
        dialog.findViewById(R.id.save).performClick();
        return preview;
    }

    /** Lifts a finger at x in the field of a dialog that the window manager centres on the screen. */
    private static void releaseAt(EditText field, float x) {
        int[] inWindow = new int[2];
        field.getLocationInWindow(inWindow);
        // The field's window position plus half the gap between display and dialog widths gives
        // its screen x; with a 1080-pixel display and a 900-pixel dialog, 90 is added.
        float left = inWindow[0] + (field.getResources().getDisplayMetrics().widthPixels - field.getRootView().getWidth()) / 2f;
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left + x, inWindow[1] + 10, 0);
        // The event is made at the screen position so its raw x is on screen, then shifted so getX
        // is x within the field and getY is 10; code reading either coordinate finds the same
        // spot.
        up.offsetLocation(-left, -inWindow[1]);
        field.dispatchTouchEvent(up);
        up.recycle();
    }

    private static MyCreation openSheetOnNewestFile() {
        MyCreation myFiles = Robolectric.buildActivity(MyCreation.class).setup().get();
        idle();
        // Row 0 is the newest output; its more button opens the sheet.
        row(myFiles.findViewById(R.id.listview), 0).findViewById(R.id.moreItem).performClick();
        idle();
        return myFiles;
    }
}
