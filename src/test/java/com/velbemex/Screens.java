package com.velbemex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velbemex.mobileprint.ActivityCamera;
import com.velbemex.mobileprint.ActivityMain;
import com.velbemex.utility.CommonGlobalData;
import com.velbemex.utility.ScanGlobalData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.velbemex.android.eleprint.R;

/**
 * Test helpers: the host's part (external storage at /sdcard as on a device, a fresh process
 * state), following one screen to the next as Android would, and the printer stand-in.
 */
public final class Screens {

    public static final File SDCARD = new File("/sdcard");

    private Screens() {
    }

    /** A fresh device: no app folders on /sdcard and a new process. */
    public static void freshDevice() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        delete(new File(SDCARD, "VELBEMEX"));
        newProcess();
    }

    /** The app's process-wide values at their start, as when the app is started again; the stored settings stay. */
    public static void newProcess() {
        ActivityCamera.envpath.clear();
        CommonGlobalData.isStartActivitySetPrint = true;
        CommonGlobalData.isUseScanConfigDefaultScanner = true;
        CommonGlobalData.isStartCaptureImage = false;
        CommonGlobalData.GlobalAppConfigParamValue.appUseAllowAgreeStateValue = false;
        ScanGlobalData.scanImageFolderID = null;
        ScanGlobalData.scanParamValue.scanSource = ScanGlobalData.SCAN_SOURCE.e_flatbed;
        ScanGlobalData.scanParamValue.scanMode = ScanGlobalData.SCAN_MODE.e_color;
        ScanGlobalData.scanParamValue.scanPaper = ScanGlobalData.SCAN_PAPER.e_pageSize_A4;
        ScanGlobalData.scanParamValue.scanResolution = ScanGlobalData.SCAN_RESOLUTION.e_300dpi;
        ScanGlobalData.scanParamValue.scannerNameValue = "null";
        ScanGlobalData.scanParamValue.scannerIpValue = "null";
    }

    /** Opens the main menu as after agreeing to the terms, and taps one of its rows. */
    public static ActivityController<? extends Activity> fromMainMenu(int row) throws Exception {
        Activity main = launch(ActivityMain.class, new Intent()).get();
        ((ListView) main.findViewById(R.id.listviewmain)).performItemClick(null, row, row);
        return next(main);
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Starts the screen that `from` asked for last, resolved through the package manager as Android does. */
    public static ActivityController<? extends Activity> next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        ResolveInfo info = from.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no screen answers " + intent, info);
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, and its clock, until the condition holds, for work that other threads hand to it. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static String latestToast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The printer stand-in of stubs/, started as the README says, with the jobs it reports. */
    public static final class Printer implements AutoCloseable {
        public final Path folder;
        private final Process process;
        private final List<String> lines = Collections.synchronizedList(new ArrayList<>());

        public Printer() throws Exception {
            folder = Files.createTempDirectory("printed");
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            process = new ProcessBuilder(java, "stubs/printer/RawPrinter.java", folder.toString())
                    .redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String ready = out.readLine();
            assertTrue("printer stand-in did not start: " + ready, ready != null && ready.contains("ready"));
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = out.readLine()) != null;) {
                        lines.add(line);
                    }
                } catch (Exception ignored) {
                    // the stand-in was stopped
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        /** Types this machine's address on the print screen, taps Print and returns the jobs that arrive. */
        public List<byte[]> printFrom(Activity printScreen, int count) throws Exception {
            ((TextView) printScreen.findViewById(R.id.editText1)).setText("127.0.0.1");
            printScreen.findViewById(R.id.buttonprint).performClick();
            return jobs(count);
        }

        /** The jobs received so far, in order, once `count` have arrived whole. */
        public List<byte[]> jobs(int count) throws Exception {
            waitFor(count + " print jobs", () -> lines.size() >= count);
            List<byte[]> jobs = new ArrayList<>();
            for (int i = 1; i <= lines.size(); i++) {
                jobs.add(Files.readAllBytes(folder.resolve("job" + i + ".prn")));
            }
            return jobs;
        }

        @Override
        public void close() throws Exception {
            process.destroy();
            process.waitFor();
            delete(folder.toFile());
        }
    }
}
