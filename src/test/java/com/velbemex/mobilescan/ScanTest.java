/*
 * Tests the multi-page and single-page scan screens against a scanner set up through system
 * properties. scannerstub.pages names a folder of page images, and scannerstub.list lists the
 * scanners that answer. The static helpers put and remove paper, open either scan screen, search
 * for and pick a scanner, set popup settings, and scan and wait; ScanFoldersTest reuses them. Each
 * test starts from a fresh device with three pages and checks the files in the scan folder, the
 * screen's labels, and which choices come back after Screens.newProcess(). The last test taps the
 * API-test screen's rows and checks its log and output file.
 */
package com.velbemex.mobilescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbemex.Screens;
import com.velbemex.utility.CommonGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import jp.co.velbemex.android.eleprint.R;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    static final String SCANNERS = "PX-S1@127.0.0.1,PX-S2@127.0.0.2";
    /**
     * Tests count and match the files in this folder after each scan.
     */
    static final File SCAN_FOLDER = new File(Screens.SDCARD, CommonGlobalData.GlobalPath.scanFilePath);

    private Path paper;

    @Before
    public void setUp() throws Exception {
        Screens.freshDevice();
        paper = putPaper(3);
    }

    @After
    public void tearDown() {
        removePaper(paper);
    }

    /** The scanner stand-in's paper, `pages` page images, and the scanners it answers for. */
    static Path putPaper(int pages) throws Exception {
        Path paper = Files.createTempDirectory("paper");
        for (int page = 1; page <= pages; page++) {
            // Page n is 20 pixels wide and 10*n high, so every page has its own size and bytes;
            // page3.png is 20x30.
            ImageIO.write(new BufferedImage(20, 10 * page, BufferedImage.TYPE_INT_RGB), "png",
                    paper.resolve("page" + page + ".png").toFile());
        }
        // Both properties must be set before a scan screen searches; removePaper clears them.
        System.setProperty("scannerstub.pages", paper.toString());
        System.setProperty("scannerstub.list", SCANNERS);
        return paper;
    }

    static void removePaper(Path paper) {
        // Must run after each test so the next one starts with no paper and no scanners.
        Screens.delete(paper.toFile());
        System.clearProperty("scannerstub.list");
        System.clearProperty("scannerstub.pages");
    }

    /** The scan screen as the folder list's Scan button opens it. */
    static ActivityScanImage openScanScreen() throws Exception {
        // Main menu row 3 is the scan folder list.
        Activity folders = Screens.fromMainMenu(3).get();
        folders.findViewById(R.id.scan_titlebar_scan_Btn).performClick();
        return (ActivityScanImage) Screens.next(folders).get();
    }

    /** The single-page scan screen, started as its explicit intent asks, for a new folder. */
    static ActivityScanset openSinglePageScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityScanset.class);
        intent.putExtra("ScanImageEntryType", 0);
        // Walks the main menu first so the terms are agreed and the work folders exist before the
        // explicit launch.
        Screens.fromMainMenu(3);
        return Screens.launch(ActivityScanset.class, intent).get();
    }

    /** Searches for scanners and picks the one in row `row` of the choice dialog, or with -1 only taps OK. */
    static void chooseScanner(Activity scan, int row) throws Exception {
        // Tapping the title starts the scanner search.
        scan.findViewById(R.id.scan_scansettitle_centertitle_Tv).performClick();
        // ProgressDialog extends AlertDialog, so it is excluded here; only a showing choice list
        // ends the wait.
        Screens.waitFor("the scanner list", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        if (row >= 0) {
            shadowOf(choice).clickOnItem(row);
        }
        // With row -1 no row is tapped, so OK takes whichever scanner the dialog already shows
        // checked.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    /** Taps Scan and waits until the scanned pages are shown. */
    static void scan(Activity scan, int pages) throws Exception {
        scan.findViewById(R.id.scan_scansettitle_scan_Btn).performClick();
        Gallery gallery = scan.findViewById(R.id.scanimage_Gy);
        // The gallery has no adapter until the first scan, then counts the pages shown.
        Screens.waitFor(pages + " scanned pages",
                () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == pages);
    }

    static String label(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks row `row` of the popup list that the setting button `button` opens. */
    static void choose(Activity screen, int button, int row) {
        screen.findViewById(button).performClick();
        // The setting button opens a popup window whose content is the choice list.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A null view is enough for the list's click listener.
        list.performItemClick(null, row, row);
        Screens.idle();
    }

    @Test
    public void aScanMakesANewFolderThatTheFolderListShows() throws Exception {
        ActivityScanImage scan = openScanScreen();
        // Row 1 is PX-S2.
        chooseScanner(scan, 1);
        assertEquals("Velbemex PX-S2", label(scan, R.id.scan_scansettitle_centertitle_Tv));
        scan(scan, 1);
        // After a scan, the scan button reads End Scan.
        assertEquals(Screens.text(R.string.endScan_Title_Btn), label(scan, R.id.scan_scansettitle_scan_Btn));

        // the raw page was renamed <raw name>_<yyyyMMddHHmmss>_<page>.jpg and recorded
        String[] files = SCAN_FOLDER.list();
        assertEquals(1, files.length);
        // Raw name scan1, a 14-digit timestamp, and page 1.
        assertTrue(files[0], files[0].matches("scan1_\\d{14}_1\\.jpg"));

        // Tapping End Scan finishes the scan screen and returns to the folder list.
        scan.findViewById(R.id.scan_scansettitle_scan_Btn).performClick();
        assertTrue(scan.isFinishing());
        Activity folders = Screens.next(scan).get();
        ListView list = folders.findViewById(R.id.scanimage_listview_Lv);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("VelbemexScan1", ((TextView) row.findViewById(R.id.scanimage_folder_title_tv)).getText().toString());
        // The new folder is named VelbemexScan1 and counts one image.
        assertEquals("1", ((TextView) row.findViewById(R.id.scanimage_folder_imagestotal_tv)).getText().toString());
    }

    @Test
    public void theChosenScannerAndSettingsAreRestoredAndAnAdfScanTakesEveryPage() throws Exception {
        ActivityScanImage scan = openScanScreen();
        chooseScanner(scan, 0);
        choose(scan, R.id.scanimage_popupwindow_scanpaper_Btn, 2);
        // Paper row 2 is A5 horizontal; this choice is later replaced by row 6.
        assertEquals(Screens.text(R.string.scanPaper_PageSize_A5Hor), label(scan, R.id.scanimage_popupwindow_scanpaper_Btn));
        choose(scan, R.id.scanimage_popupwindow_scansource_Btn, 1);
        choose(scan, R.id.scanimage_popupwindow_scanmode_Btn, 0);
        choose(scan, R.id.scanimage_popupwindow_scanpaper_Btn, 6);
        // Source row 1 is ADF, mode row 0 is gray, paper row 6 is Legal and resolution row 3 is
        // 600dpi, as the labels checked after the restart show.
        choose(scan, R.id.scanimage_popupwindow_scanresolution_Btn, 3);
        // The screen is finished before the restart.
        scan.finish();

        Screens.newProcess();
        ActivityScanImage again = openScanScreen();
        // The scanner and all four settings read back after Screens.newProcess().
        assertEquals("Velbemex PX-S1", label(again, R.id.scan_scansettitle_centertitle_Tv));
        assertEquals(Screens.text(R.string.scanSource_Adf), label(again, R.id.scanimage_popupwindow_scansource_Btn));
        assertEquals(Screens.text(R.string.scanMode_Gray), label(again, R.id.scanimage_popupwindow_scanmode_Btn));
        assertEquals(Screens.text(R.string.scanPaper_PageSize_Legal), label(again, R.id.scanimage_popupwindow_scanpaper_Btn));
        assertEquals(Screens.text(R.string.scanResolution_600dpi), label(again, R.id.scanimage_popupwindow_scanresolution_Btn));

        // the restored scanner is found again by its address, and the ADF takes all three pages
        scan(again, 3);
        for (int page = 1; page <= 3; page++) {
            final int p = page;
            // One file for each page p, named scanp_<timestamp>_p.jpg.
            assertEquals(1, SCAN_FOLDER.list((dir, name) -> name.matches("scan" + p + "_\\d{14}_" + p + "\\.jpg")).length);
        }
    }

    @Test
    public void noScannerFoundIsToldAndScanWithoutAScannerStartsNothing() throws Exception {
        // With no list, no scanner answers the search.
        System.clearProperty("scannerstub.list");
        ActivityScanImage scan = openScanScreen();
        scan.findViewById(R.id.scan_scansettitle_centertitle_Tv).performClick();
        // The toast text is a literal string rather than a resource, so it is compared as written.
        Screens.waitFor("the search to end", () -> "Can't search any scanner!".equals(Screens.latestToast()));
        // The title keeps its select-scanner prompt.
        assertEquals(Screens.text(R.string.scannerselect_msg), label(scan, R.id.scan_scansettitle_centertitle_Tv));

        scan.findViewById(R.id.scan_scansettitle_scan_Btn).performClick();
        assertEquals(Screens.text(R.string.noSelectScanner_Msg), Screens.latestToast());
        assertEquals(Screens.text(R.string.startScan_Title_Btn), label(scan, R.id.scan_scansettitle_scan_Btn));
        // Scan with no scanner chosen shows a toast, leaves the button at Start Scan and writes no
        // file.
        assertEquals(0, SCAN_FOLDER.list().length);
    }

    @Test
    public void theSinglePageScreenScansOnePageIntoANewFolder() throws Exception {
        ActivityScanset scan = openSinglePageScreen();
        choose(scan, R.id.scanSource_Btn, 1);
        // Paper row 7 is Folio, chosen while source row 1 is set; the source is then set back to
        // row 0 before scanning.
        choose(scan, R.id.scanPaper_Btn, 7);
        assertEquals(Screens.text(R.string.scanPaper_PageSize_Folio), label(scan, R.id.scanPaper_Btn));
        choose(scan, R.id.scanSource_Btn, 0);
        chooseScanner(scan, 0);
        scan.findViewById(R.id.scan_scansettitle_scan_Btn).performClick();
        // This screen has no gallery, so the End Scan label marks the finished page.
        Screens.waitFor("the scanned page", () -> Screens.text(R.string.endScan_Title_Btn)
                .equals(label(scan, R.id.scan_scansettitle_scan_Btn)));
        assertTrue(((ImageView) scan.findViewById(R.id.scanImageView)).getDrawable() != null);
        assertEquals(1, SCAN_FOLDER.list().length);
        assertTrue(SCAN_FOLDER.list()[0].matches("scan1_\\d{14}_1\\.jpg"));
    }

    /** OK with no row tapped takes the scanner shown checked; a high-resolution page is shown sampled down. */
    @Test
    public void theSinglePageScreenTakesTheCheckedScannerAndShowsABigPageSampledDown() throws Exception {
        // page1.png is replaced with a 2480x3508 page before the scan.
        ImageIO.write(new BufferedImage(2480, 3508, BufferedImage.TYPE_INT_RGB), "png", paper.resolve("page1.png").toFile());
        ActivityScanset scan = openSinglePageScreen();
        chooseScanner(scan, -1);
        // OK with no row tapped took PX-S2, the scanner shown checked.
        assertEquals("Velbemex PX-S2", label(scan, R.id.scan_scansettitle_centertitle_Tv));
        scan.findViewById(R.id.scan_scansettitle_scan_Btn).performClick();
        Screens.waitFor("the scanned page", () -> Screens.text(R.string.endScan_Title_Btn)
                .equals(label(scan, R.id.scan_scansettitle_scan_Btn)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) scan.findViewById(R.id.scanImageView)).getDrawable()).getBitmap();
        // The shown bitmap is at most 620 wide (2480 / 4), so the page was sampled down at least
        // fourfold.
        assertTrue(shown.getWidth() + " px wide", shown.getWidth() <= 2480 / 4);
    }

    /** A saved scanner that no longer answers: Scan closes its dialog again and scans nothing. */
    @Test
    public void theSinglePageScreenScansNothingWhenTheSavedScannerIsGone() throws Exception {
        ActivityScanset first = openSinglePageScreen();
        // PX-S2 is chosen and saved, then the process restarts with only PX-S1 answering.
        chooseScanner(first, 1);
        first.finish();
        Screens.newProcess();
        System.setProperty("scannerstub.list", "PX-S1@127.0.0.1");
        ActivityScanset scan = openSinglePageScreen();
        // The saved scanner is still shown even though it no longer answers.
        assertEquals("Velbemex PX-S2", label(scan, R.id.scan_scansettitle_centertitle_Tv));
        scan.findViewById(R.id.scan_scansettitle_scan_Btn).performClick();
        Screens.idle();
        // Scan opened a dialog that is closed again once the saved scanner is not found.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Screens.text(R.string.startScan_Title_Btn), label(scan, R.id.scan_scansettitle_scan_Btn));
        // The button stays at Start Scan and no file is written.
        assertEquals(0, SCAN_FOLDER.list().length);
    }

    @Test
    public void eachRowOfTheApiTestScreenMakesItsCall() throws Exception {
        // Walks the main menu first so the terms are agreed and the folders exist.
        Screens.fromMainMenu(3);
        ScanAPITestActivity api = Screens.launch(ScanAPITestActivity.class, new Intent()).get();
        ListView rows = api.findViewById(R.id.listViewScanApiTEST);
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 1, 1);
        Screens.waitFor("the scanner list", () -> org.robolectric.shadows.ShadowLog.getLogsForTag("ScanAPITestActivity")
                .stream().anyMatch(log -> log.msg.contains("ipv4Addr is: 127.0.0.2")));
        // The remaining rows are tapped in this order; afterwards scan1.jpg must exist in the scan
        // folder.
        for (int row : new int[] { 2, 3, 5, 4, 6 }) {
            rows.performItemClick(null, row, row);
        }
        assertTrue(new File(SCAN_FOLDER, "scan1.jpg").isFile());
        // The log line must name the scan folder's full path to scan1.jpg.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("ScanAPITestActivity").stream()
                .anyMatch(log -> log.msg.equals("[tester][java] filePath is " + SCAN_FOLDER.getPath() + "/scan1.jpg")));
    }
}
