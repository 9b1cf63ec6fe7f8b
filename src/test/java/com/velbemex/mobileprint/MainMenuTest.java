/*
 * Checks how the main menu is wired. After the terms are agreed, the photo, scan and temp folders
 * from CommonGlobalData.GlobalPath must exist under the sdcard, and each of the five menu rows
 * must start its own screen in a fixed order. A second test asks the package manager to resolve
 * screens that are started only by explicit intent; it passes only if each one is declared for the
 * package.
 */
package com.velbemex.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.velbemex.Screens;
import com.velbemex.mobilescan.ActivityScanImageFolderListView;
import com.velbemex.mobilescan.ActivityScanset;
import com.velbemex.mobilescan.ScanAPITestActivity;
import com.velbemex.utility.CommonGlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import jp.co.velbemex.android.eleprint.R;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshDevice();
    }

    @Test
    public void eachRowOpensItsScreenAndTheWorkFoldersExist() throws Exception {
        ActivityLogo logo = Screens.launch(ActivityLogo.class, new Intent()).get();
        logo.findViewById(R.id.logo_agree_Btn).performClick();
        Activity main = Screens.next(logo).get();

        // The folders are checked as soon as the main menu shows, so they must be made by then and
        // not when a row is first used.
        for (String folder : new String[] { CommonGlobalData.GlobalPath.photoFilePath,
                CommonGlobalData.GlobalPath.scanFilePath, CommonGlobalData.GlobalPath.tempFilePath }) {
            assertTrue(folder, new File(Screens.SDCARD, folder).isDirectory());
        }

        ListView menu = main.findViewById(R.id.listviewmain);
        // Index i is the screen that row i must start; adding or reordering a menu row means
        // changing this array.
        Class<?>[] screens = { ActivityCamera.class, ActivityImageCapture.class, ActivityMyListView4.class,
                ActivityScanImageFolderListView.class, ActivityListServices.class };
        // The count check fails on a new row that has no entry here.
        assertEquals(screens.length, menu.getAdapter().getCount());
        for (int row = 0; row < screens.length; row++) {
            menu.performItemClick(null, row, row);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own row.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[row].getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void screensStartedByExplicitIntentAreDeclared() throws Exception {
        // Any launched screen supplies the package manager; ActivityMap is used because it is
        // among the screens being checked.
        PackageManager pm = Screens.launch(ActivityMap.class, new Intent()).get().getPackageManager();
        for (Class<?> screen : new Class<?>[] { ActivityMap.class, ActivityScanset.class, ScanAPITestActivity.class }) {
            // resolveActivity returns null for an undeclared screen, so the .activityInfo access
            // throws and the test fails.
            assertEquals(screen.getName(), pm.resolveActivity(new Intent().setClassName("jp.co.velbemex.android.eleprint",
                    screen.getName()), 0).activityInfo.name);
        }
    }
}
