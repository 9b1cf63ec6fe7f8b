package com.velbemex.mobileprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.TextView;

import com.velbemex.Screens;
import com.velbemex.utility.CommonGlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import jp.co.velbemex.android.eleprint.R;

@RunWith(RobolectricTestRunner.class)
public class WebPagePrintTest {

    /**
     * The folder the print slices are written to; full slices are txt0 and txt1, and the last part
     * of the page is txt100.
     */
    private static final File TEMP = new File(Screens.SDCARD, "VELBEMEX/ELEPRINT/Temp");

    /**
     * Launched directly in setUp and used by the address and no-page tests; the slice tests open
     * their own browser through the main menu.
     */
    private ActivityMyListView4 web;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        Screens.freshDevice();
        web = Screens.launch(ActivityMyListView4.class, new Intent()).get();
        page = web.findViewById(R.id.webkit);
    }

    @Test
    public void theStartPageLoadsAndATypedAddressGetsHttp() {
        assertEquals("http://" + Screens.text(R.string.elecomweb_msg), shadowOf(page).getLastLoadedUrl());
        ((TextView) web.findViewById(R.id.webedit)).setText("example.org/news");
        web.findViewById(R.id.imgsearch).performClick();
        assertEquals("http://example.org/news", shadowOf(page).getLastLoadedUrl());
        ((TextView) web.findViewById(R.id.webedit)).setText("https://example.org/");
        web.findViewById(R.id.imgsearch).performClick();
        // An address that already has a scheme is loaded as typed.
        assertEquals("https://example.org/", shadowOf(page).getLastLoadedUrl());
    }

    /** A page of 1.0 x 2.5 screens in colour prints as two screen-high grey slices and the white-padded rest. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageTallerThanTwoScreensReachesThePrinterAsGreySlices() throws Exception {
        // Main menu row 2 is ActivityMyListView4, the browser.
        Activity web = Screens.fromMainMenu(2).get();
        DisplayMetrics screen = new DisplayMetrics();
        web.getWindowManager().getDefaultDisplay().getMetrics(screen);
        // The page is 2.5 screens tall; on a 480x800 screen that gives a 480x2000 image.
        BufferedImage image = new BufferedImage(screen.widthPixels, screen.heightPixels * 5 / 2, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Bands 50 rows high cycle red, green and blue, so any slice left in colour fails
                // the channel check below.
                image.setRGB(x, y, new int[] { 0xff0000, 0x00c000, 0x0000ff }[y / 50 % 3]);
            }
        }
        Activity print = printPage(web, image);
        // Two full screen-high slices followed by the remainder slice.
        List<File> slices = List.of(new File(TEMP, "txt0.temp"), new File(TEMP, "txt1.temp"), new File(TEMP, "txt100.temp"));
        for (File slice : slices) {
            BufferedImage grey = ImageIO.read(slice);
            assertEquals(screen.heightPixels, grey.getHeight());
            // In the 480x800 example, 2000 % 800 = 400 rows of page content in txt100, with the
            // rest as padding.
            int content = slice == slices.get(2) ? image.getHeight() % screen.heightPixels : screen.heightPixels;
            // Samples every 25 rows down the middle column and stops 5 rows short of where the
            // content ends, so no sample falls on the padding edge.
            for (int y = 0; y < content - 5; y += 25) {
                Color at = new Color(grey.getRGB(grey.getWidth() / 2, y));
                // Grey means the channels differ by less than 12. Staying below 230 keeps white
                // from passing as page content.
                assertTrue(slice + " is not grey at " + y, Math.abs(at.getRed() - at.getGreen()) < 12
                        && Math.abs(at.getGreen() - at.getBlue()) < 12 && at.getRed() < 230);
            }
        }
        // The bottom-left pixel of the last slice is padding and must be white, which is tested
        // through its blue channel.
        assertTrue(new Color(ImageIO.read(slices.get(2)).getRGB(0, screen.heightPixels - 1)).getBlue() > 245);
        try (Screens.Printer printer = new Screens.Printer()) {
            // Three jobs are sent in slice order: txt0, txt1, then txt100.
            List<byte[]> jobs = printer.printFrom(print, 3);
            for (int i = 0; i < 3; i++) {
                assertArrayEquals(Files.readAllBytes(slices.get(i).toPath()), jobs.get(i));
            }
        }
    }

    /** A page wider than two screens is printed at half size, the padded rest as well as the full slices. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageWiderThanTwoScreensPrintsAsSlicesOfOneSize() throws Exception {
        Activity web = Screens.fromMainMenu(2).get();
        DisplayMetrics screen = new DisplayMetrics();
        web.getWindowManager().getDefaultDisplay().getMetrics(screen);
        // Wider and taller than two screens; in the 480x800 example the page is 1200x2000.
        BufferedImage image = new BufferedImage(screen.widthPixels * 5 / 2, screen.heightPixels * 5 / 2, BufferedImage.TYPE_INT_RGB);
        printPage(web, image);
        for (String name : new String[] { "txt0.temp", "txt1.temp", "txt100.temp" }) {
            BufferedImage slice = ImageIO.read(new File(TEMP, name));
            // Every slice, the padded last one included, is half the page width and half the
            // screen height: 600x400 in the example.
            assertEquals(name, image.getWidth() / 2, slice.getWidth());
            assertEquals(name, screen.heightPixels / 2, slice.getHeight());
        }
    }

    /** Taps Print with `image` as the page drawn and opens the print screen, which shows three pages. */
    private static Activity printPage(Activity web, BufferedImage image) throws Exception {
        // The property holds the image only for this tap and is cleared in finally, so
        // printWithNoPageDrawnOpensNothing and later tests find no page drawn.
        File page = File.createTempFile("page", ".png");
        ImageIO.write(image, "png", page);
        System.setProperty("webviewstub.page", page.getPath());
        try {
            // Pending work on the main looper runs before Print is tapped.
            Screens.idle();
            web.findViewById(R.id.buttonprint).performClick();
            Activity print = Screens.next(web).get();
            // total_msg formatted with 3 shows the print screen counted the three slices as pages.
            assertEquals(print.getString(R.string.total_msg, 3), ((TextView) print.findViewById(R.id.tvi1)).getText().toString());
            return print;
        } finally {
            System.clearProperty("webviewstub.page");
            page.delete();
        }
    }

    /** With no page drawn the capture fails: nothing opens and Print stays armed. */
    @Test
    public void printWithNoPageDrawnOpensNothing() {
        // Same steps as printPage, but no webviewstub.page property is set.
        Screens.idle();
        web.findViewById(R.id.buttonprint).performClick();
        assertNull(shadowOf(web).getNextStartedActivity());
        // Nothing was queued for printing, and the flag that printPage's screen would clear stays
        // true.
        assertTrue(ActivityCamera.envpath.isEmpty());
        assertTrue(CommonGlobalData.isStartActivitySetPrint);
    }
}
