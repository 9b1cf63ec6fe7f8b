/*
 * Drives the camera-to-printer flow under Robolectric. setUp agrees to the terms, taps the main
 * menu's second row and keeps both the capture screen and the image-capture intent it started. The
 * photo test then plays the part of the camera app: it writes bytes to the requested output path
 * and returns RESULT_OK, and it expects the print screen to send exactly those bytes as a single
 * job. The cancel test returns RESULT_CANCELED and expects the capture screen to finish. Both
 * tests need setUp's capture screen and camera intent.
 */
package com.velbemex.mobileprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.velbemex.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jp.co.velbemex.android.eleprint.R;

@RunWith(RobolectricTestRunner.class)
public class CameraPrintTest {

    /**
     * Opened in setUp; each test delivers the camera result to this screen.
     */
    private ActivityImageCapture capture;
    /**
     * The request the capture screen sent. Passing it back to receiveResult ties the reply to that
     * request.
     */
    private Intent camera;

    @Before
    public void setUp() throws Exception {
        Screens.freshDevice();
        ActivityLogo logo = Screens.launch(ActivityLogo.class, new Intent()).get();
        // Agreeing is the only shown way from the logo screen to the main menu.
        logo.findViewById(R.id.logo_agree_Btn).performClick();
        Activity main = Screens.next(logo).get();
        ListView menu = main.findViewById(R.id.listviewmain);
        // Row 1 opens ActivityImageCapture, as MainMenuTest's row table also requires.
        menu.performItemClick(null, 1, 1);
        capture = (ActivityImageCapture) Screens.next(main).get();
        // This takes the capture screen's first started intent. Checking its action shows the
        // screen asked for the camera straight away rather than opening some other screen.
        camera = shadowOf(capture).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    }

    @Test
    public void aTakenPhotoArrivesAtThePrinter() throws Exception {
        // the host's camera app writes the photo where it was asked to
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture screen names the file itself, so the result carries no data and the photo is
        // found only at this path.
        File photo = new File(output.getPath());
        assertTrue(photo.getPath(), photo.getPath().matches("/sdcard/VELBEMEX/ELEPRINT/Photo/\\d+\\.jpg"));
        byte[] bytes = "a photo from the camera".getBytes();
        // Any bytes will do, because the test only compares them with what reaches the printer.
        Files.write(photo.toPath(), bytes);
        // Null data matches a camera that wrote to EXTRA_OUTPUT, so the screen has to read the
        // file it named.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);

        Activity print = Screens.next(capture).get();
        assertTrue(print instanceof ActivitySetPrint);
        try (Screens.Printer printer = new Screens.Printer()) {
            // One job is expected, and it must equal the written file byte for byte, so the photo
            // is printed without being re-encoded.
            List<byte[]> jobs = printer.printFrom(print, 1);
            assertEquals(1, jobs.size());
            assertArrayEquals(bytes, jobs.get(0));
        }
    }

    @Test
    public void aCancelledCameraClosesTheScreen() {
        // A cancelled camera must close the capture screen rather than leave it open with no
        // photo.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(capture.isFinishing());
    }
}
