/*
 * Tests how the print-settings screen handles the printer address. open() queues pages by writing
 * temp files, appends their paths to ActivityCamera.envpath, clears
 * CommonGlobalData.isStartActivitySetPrint and launches the screen. print() types an address, taps
 * Print and returns the latest toast. Tests then reopen the screen to see what it remembered: a
 * malformed address is refused and not kept, while a well-formed one is kept even when the
 * connection fails. With no pages queued, Print asks for pictures.
 */
package com.velbemex.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.velbemex.Screens;
import com.velbemex.utility.CommonGlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import jp.co.velbemex.android.eleprint.R;

@RunWith(RobolectricTestRunner.class)
public class SetPrintTest {

    /**
     * The screen from the latest open(), kept so a test can destroy it before reopening.
     */
    private ActivityController<ActivitySetPrint> screen;

    @Before
    public void setUp() throws Exception {
        Screens.freshDevice();
    }

    private ActivitySetPrint open(String... pages) throws Exception {
        // Each page becomes a temp file holding its string, and its path is added to the shared
        // list the print screen reads. open() with no arguments queues nothing.
        for (String page : pages) {
            File file = File.createTempFile("page", ".jpg");
            Files.write(file.toPath(), page.getBytes());
            ActivityCamera.envpath.add(file.getPath());
        }
        // Cleared before every launch; aMalformedAddressIsRefusedAndNotKept checks that it reads
        // true again after the screen is destroyed.
        CommonGlobalData.isStartActivitySetPrint = false;
        screen = Screens.launch(ActivitySetPrint.class, new Intent("android.intent.action.activitysetprint"));
        return screen.get();
    }

    private String print(ActivitySetPrint print, String address) {
        ((TextView) print.findViewById(R.id.editText1)).setText(address);
        print.findViewById(R.id.buttonprint).performClick();
        // Returns the toast that the tap produced, which is how refusals are reported.
        return Screens.latestToast();
    }

    @Test
    public void aMalformedAddressIsRefusedAndNotKept() throws Exception {
        ActivitySetPrint print = open("page");
        // Three ways of failing: only three octets, an octet above 255, and a name instead of
        // numbers. Each must give the IP error toast.
        for (String address : new String[] { "127.0.0", "256.1.1.1", "printer" }) {
            assertEquals(Screens.text(R.string.print_IP_Error_Msg), print(print, address));
        }
        screen.destroy();
        assertTrue(CommonGlobalData.isStartActivitySetPrint);
        // Reopened with no pages, the field is empty, so none of the refused addresses was saved.
        assertEquals("", ((TextView) open().findViewById(R.id.editText1)).getText().toString());
    }

    @Test
    public void aPrinterThatIsNotListeningIsReportedAndTheAddressIsOfferedAgain() throws Exception {
        ActivitySetPrint print = open("page");
        // The address passes the format check, so the screen tries to connect. The connect-failure
        // toast does not come at once, so the test polls for it.
        print(print, "127.0.0.1");
        Screens.waitFor("the outcome",
                () -> Screens.text(R.string.toPrnterConnectFail_msg).equals(Screens.latestToast()));
        screen.destroy();
        // A well-formed address is saved even though the printer never answered.
        assertEquals("127.0.0.1", ((TextView) open().findViewById(R.id.editText1)).getText().toString());
    }

    @Test
    public void noPageAsksForPictures() throws Exception {
        // The address is valid, yet with nothing queued the toast asks for pictures instead of
        // printing.
        assertEquals(Screens.text(R.string.selectpicture_msg), print(open(), "127.0.0.1"));
    }
}
