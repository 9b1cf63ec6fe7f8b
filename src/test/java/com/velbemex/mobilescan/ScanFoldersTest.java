/*
 * Tests the scan folder list, a folder's file list and the database helper behind them, using
 * pages from real scans. setUp puts two pages of paper, opens the scan screen from the folder
 * list, picks scanner row 0, sets scan source row 1 and scans both pages. Ticks are made with
 * clicks on views the adapter builds; deletes use a real long press through hold() and confirm the
 * latest dialog. The database test works on the same scanned folder with CustomDatabaseHelper
 * directly. tearDown removes the paper and clears the scannerstub properties.
 */
package com.velbemex.mobilescan;

import static com.velbemex.utility.CommonGlobalData.GlobalTableEnum.SCANIMAGEFILE_TABLE;
import static com.velbemex.utility.CommonGlobalData.GlobalTableEnum.SCANIMAGEFOLDER_TABLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.velbemex.Screens;
import com.velbemex.database.CustomDatabaseHelper;
import com.velbemex.mobileprint.ActivitySetPrint;
import com.velbemex.utility.CommonGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import jp.co.velbemex.android.eleprint.R;

/** The folder list and a folder's file list, filled by real scans through the scanner stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanFoldersTest {

    /**
     * The page images, kept for comparing printed bytes and removed in tearDown.
     */
    private Path paper;

    @Before
    public void setUp() throws Exception {
        Screens.freshDevice();
        // Two pages: page1.png is 20x10 and page2.png is 20x20, as putPaper makes them.
        paper = ScanTest.putPaper(2);
        // one ADF scan of two pages into VelbemexScan1
        ActivityScanImage scan = ScanTest.openScanScreen();
        ScanTest.chooseScanner(scan, 0);
        ScanTest.choose(scan, R.id.scanimage_popupwindow_scansource_Btn, 1);
        // Returns once the gallery shows both pages.
        ScanTest.scan(scan, 2);
    }

    @After
    public void tearDown() {
        ScanTest.removePaper(paper);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view for performItemClick; it is not the on-screen row, which hold()
        // needs because touches go through the window.
        return list.getAdapter().getView(position, null, list);
    }

    /** Holds a shown row as a finger does: down, held past the long-press time, up. */
    private static void hold(ListView list, int position) {
        // a frame passes first, so the list has laid out the rows of its latest data
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child index is position minus the first visible position, so only a row on screen can be
        // held.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The centre of the row in window coordinates, because the events go to the root view.
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling for twice the long-press timeout lets the long-press callback run before the
        // finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
        list.getRootView().dispatchTouchEvent(
                MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private static Activity openFolder(Activity folders, int position) throws Exception {
        ListView list = folders.findViewById(R.id.scanimage_listview_Lv);
        // Clicking a folder row opens that folder's file list as the next screen.
        list.performItemClick(row(list, position), position, position);
        return Screens.next(folders).get();
    }

    @Test
    public void tickedFilesGoToThePrinterAndTheButtonFollowsTheTicks() throws Exception {
        Activity files = openFolder(Screens.fromMainMenu(3).get(), 0);
        ListView list = files.findViewById(R.id.scanimage_listview_Lv);
        // Both pages from setUp's scan are in the first folder.
        assertEquals(2, list.getAdapter().getCount());
        TextView button = files.findViewById(R.id.scan_titlebar_scan_Btn);

        list.performItemClick(row(list, 0), 0, 0);
        // One tick turns the title button into Print, and removing it turns the button back to
        // Scan.
        assertEquals(Screens.text(R.string.print_btn), button.getText().toString());
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(Screens.text(R.string.scan_Title_Btn), button.getText().toString());
        list.performItemClick(row(list, 1), 1, 1);
        // The job order expected below is tied to ticking row 1 before row 0.
        list.performItemClick(row(list, 0), 0, 0);

        button.performClick();
        // peek does not remove the intent, so Screens.next can still take it once it arrives.
        Screens.waitFor("the print screen", () -> shadowOf(files).peekNextStartedActivity() != null);
        Activity print = Screens.next(files).get();
        assertTrue(print instanceof ActivitySetPrint);
        try (Screens.Printer printer = new Screens.Printer()) {
            List<byte[]> jobs = printer.printFrom(print, 2);
            // Printed bytes equal the page images exactly.
            assertArrayEquals(Files.readAllBytes(paper.resolve("page2.png")), jobs.get(0));
            assertArrayEquals(Files.readAllBytes(paper.resolve("page1.png")), jobs.get(1));
        }
    }

    @Test
    public void aScanFromTheFileListAddsToThatFolderAndLongPressDeletes() throws Exception {
        Activity folders = Screens.fromMainMenu(3).get();
        Activity files = openFolder(folders, 0);
        ListView list = files.findViewById(R.id.scanimage_listview_Lv);
        TextView button = files.findViewById(R.id.scan_titlebar_scan_Btn);
        list.performItemClick(row(list, 1), 1, 1);
        // A long press on row 0 while row 1 is ticked.
        hold(list, 0);
        // the hold ticked nothing, and the delete drops the tick with the button's Print
        assertEquals(1, CommonGlobalData.scanImageFileChoosePath.size());
        confirm();
        // One file remains after the confirmed delete.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Screens.text(R.string.scan_Title_Btn), button.getText().toString());

        // With nothing ticked, the button opens the scan screen for this folder.
        button.performClick();
        ActivityScanImage scan = (ActivityScanImage) Screens.next(files).get();
        ScanTest.scan(scan, 2);
        // After scanning, the same button ends the scan and returns to the folder list.
        scan.findViewById(R.id.scan_scansettitle_scan_Btn).performClick();
        Activity after = Screens.next(scan).get();
        ListView folderList = after.findViewById(R.id.scanimage_listview_Lv);
        assertEquals(1, folderList.getAdapter().getCount());
        // 1 remaining file plus 2 new pages gives 3, still in one folder, so the scan added to the
        // open folder instead of making a new one.
        assertEquals("3", ((TextView) row(folderList, 0).findViewById(R.id.scanimage_folder_imagestotal_tv)).getText().toString());

        hold(folderList, 0);
        confirm();
        // Deleting the only folder empties the list, and the long press opened no screen.
        assertEquals(0, folderList.getAdapter().getCount());
        assertNull(shadowOf(after).getNextStartedActivity());
    }

    @Test
    public void theDatabaseKeepsFilesPerFolderAndFindsTheNewestOfTwoNames() {
        // Opened on the application context, so it sees the folder and files recorded by setUp's
        // scan.
        CustomDatabaseHelper helper = new CustomDatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // VelbemexScan1 (ID 1) came from the scan; a second folder may reuse the name after a delete
        helper.insertTableData(db, SCANIMAGEFOLDER_TABLE, "VelbemexScan1", null, null, null, null, "now");
        // With two folders named VelbemexScan1, the lookup returns ID 2, the later one.
        assertEquals(2, helper.getScanImageFolderID(db, SCANIMAGEFOLDER_TABLE, "VelbemexScan1"));
        // File a.jpg is recorded under folder ID 2.
        helper.insertTableData(db, SCANIMAGEFILE_TABLE, null, "2", "a.jpg", "/x/", "10", "now");

        // A null ID with the folder table counts folders: 2.
        assertEquals(2, helper.getScanImageFolderOrFileCount(db, SCANIMAGEFOLDER_TABLE, null));
        // File counts per folder ID, passed as a string: 2 scanned files in folder 1 and a.jpg in
        // folder 2.
        assertEquals(2, helper.getScanImageFolderOrFileCount(db, SCANIMAGEFILE_TABLE, "1"));
        assertEquals(1, helper.getScanImageFolderOrFileCount(db, SCANIMAGEFILE_TABLE, "2"));

        assertTrue(helper.deleteTableData(db, SCANIMAGEFOLDER_TABLE, "1", null, null));
        // Deleting folder 1 also removed its files, while folder 2's file is untouched.
        assertEquals(0, helper.getScanImageFolderOrFileCount(db, SCANIMAGEFILE_TABLE, "1"));
        assertEquals(1, helper.getScanImageFolderOrFileCount(db, SCANIMAGEFILE_TABLE, "2"));
        // Deleting a file ID that does not exist returns false.
        assertFalse(helper.deleteTableData(db, SCANIMAGEFILE_TABLE, null, "99", null));
        db.close();
    }
}
