/*
 * Checks on Robolectric how CommonFunction writes log files and formats sizes and paths, and how
 * ActivityScanImage cuts a page file's suffix, each against a fixed expected string.
 */
package com.velbemex.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velbemex.Screens;
import com.velbemex.mobilescan.ActivityScanImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CommonFunctionTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshDevice();
    }

    @Test
    public void logLinesAreAppendedToTheGivenOrTheDefaultFile() throws Exception {
        // The trailing more/ folder does not exist yet, so the first write has to create it.
        String folder = Files.createTempDirectory("log") + "/more/";
        CommonFunction.OutLogToFile(folder, "app.log", "one\n", true);
        // The expected "one\ntwo" shows that this write went after the first one instead of
        // replacing it.
        CommonFunction.OutLogToFile(folder, "app.log", "two", false);
        assertEquals("one\ntwo", new String(Files.readAllBytes(new File(folder, "app.log").toPath())));

        // An empty folder and file name make the call write to the default log that
        // CommonGlobalData names.
        CommonFunction.OutLogToFile("", "", "default", true);
        File log = new File(CommonGlobalData.GlobalPath.logFilePath, CommonGlobalData.GlobalMainData.logFileName);
        assertEquals("default", new String(Files.readAllBytes(log.toPath())));
        Screens.delete(new File(folder).getParentFile());
    }

    @Test
    public void sizesAndPathsAreShownAsTheListsNeedThem() {
        assertEquals("1023 B", CommonFunction.getFileSizeFromStringValue("1023"));
        // 1536 bytes is 1.5 KB, yet "1 KB" is expected, so the fraction is dropped.
        assertEquals("1 KB", CommonFunction.getFileSizeFromStringValue("1536"));
        assertEquals("b.jpg", CommonFunction.getFileNameFromPath("/a/b.jpg"));
        assertEquals("/a/", CommonFunction.getFilePathFromPath("/a/b.jpg"));
        // A path with no slash gives null for both the name and the folder part.
        assertNull(CommonFunction.getFileNameFromPath("b.jpg"));
        assertNull(CommonFunction.getFilePathFromPath("b.jpg"));
    }

    @Test
    public void theRawPageNameLosesOnlyItsLastJpgSuffix() {
        // get() without create() runs no lifecycle callbacks, so only the method itself is
        // exercised.
        ActivityScanImage scan = Robolectric.buildActivity(ActivityScanImage.class).get();
        // Only the final .jpg is cut; the one inside the folder name stays.
        assertEquals("/x.jpg/scan1", scan.filePathNoSuffix("/x.jpg/scan1.jpg"));
        assertNull(scan.filePathNoSuffix("/x/scan1.png"));
    }
}
