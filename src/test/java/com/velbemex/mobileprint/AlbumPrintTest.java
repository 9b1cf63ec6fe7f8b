package com.velbemex.mobileprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.velbemex.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import jp.co.velbemex.android.eleprint.R;

@RunWith(RobolectricTestRunner.class)
public class AlbumPrintTest {

    /** The device's MediaStore, holding the album's pictures. */
    public static class MediaStoreImages extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < paths.size(); i++) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = columns[c].equals(MediaStore.Images.Media._ID) ? (Object) (i + 1) : paths.get(i);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ActivityCamera album;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        Screens.freshDevice();
        File dcim = new File(Screens.SDCARD, "VELBEMEX/DCIM");
        dcim.mkdirs();
        MediaStoreImages.paths.clear();
        // five rows of three, more than the screen shows
        for (int i = 0; i < 15; i++) {
            File picture = new File(dcim, "picture" + i + ".png");
            BufferedImage image = new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB);
            image.setRGB(i, 0, 0xff0000 + i);
            ImageIO.write(image, "png", picture);
            MediaStoreImages.paths.add(picture.getPath());
        }
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);

        ActivityController<ActivityCamera> controller = Robolectric.buildActivity(ActivityCamera.class).create();
        album = controller.get();
        grid = album.findViewById(R.id.gridview_test);
        // the screen fills its grid from a thread of its own
        Screens.waitFor("the album grid", () -> grid.getAdapter() != null);
        controller.start().resume().visible();
    }

    private CheckBox tick(int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        CheckBox box = cell.findViewById(R.id.checkBox4);
        box.performClick();
        return box;
    }

    private BadgeView badge() {
        ViewGroup frame = (ViewGroup) album.findViewById(R.id.buttonBadgeView).getParent();
        return (BadgeView) frame.getChildAt(1);
    }

    @Test
    public void twoTickedPicturesArriveAtThePrinterByteForByte() throws Exception {
        tick(3);
        tick(7);
        album.findViewById(R.id.buttonprint).performClick();
        Activity print = Screens.next(album).get();
        assertTrue(print instanceof ActivitySetPrint);
        assertEquals(print.getString(R.string.total_msg, 2), ((TextView) print.findViewById(R.id.tvi1)).getText().toString());

        try (Screens.Printer printer = new Screens.Printer()) {
            List<byte[]> jobs = printer.printFrom(print, 2);
            assertEquals(2, jobs.size());
            assertArrayEquals(Files.readAllBytes(new File(MediaStoreImages.paths.get(3)).toPath()), jobs.get(0));
            assertArrayEquals(Files.readAllBytes(new File(MediaStoreImages.paths.get(7)).toPath()), jobs.get(1));
        }
        Screens.waitFor("the outcome", () -> Screens.text(R.string.cloudprinterJob_Success).equals(Screens.latestToast()));
    }

    @Test
    public void theBadgeCountsTicksAndAnEleventhIsRefused() {
        assertEquals(View.GONE, badge().getVisibility());
        CheckBox first = tick(0);
        tick(1);
        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("2", badge().getText().toString());

        first.performClick();
        assertEquals("1", badge().getText().toString());
        tick(0);
        for (int i = 2; i < 10; i++) {
            tick(i);
        }
        assertEquals("10", badge().getText().toString());

        CheckBox eleventh = tick(10);
        assertFalse(eleventh.isChecked());
        assertEquals("10", badge().getText().toString());
        assertEquals(10, ActivityCamera.envpath.size());
        assertEquals(Screens.text(R.string.onlyten_msg), Screens.latestToast());
    }

    /** The loading thread hands the grid to the main thread, which alone may touch its views. */
    @Test
    public void theGridIsFilledOnTheMainThread() throws Exception {
        GridView another = Robolectric.buildActivity(ActivityCamera.class).create().get().findViewById(R.id.gridview_test);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ActivityCamera.subThread) {
                thread.join();
            }
        }
        assertNull(another.getAdapter());
        Screens.idle();
        assertNotNull(another.getAdapter());
    }

    /** Scrolling to the last row releases the thumbnails that went off the top. */
    @Test
    public void thumbnailsScrolledOffAreReleased() throws Exception {
        ImageView first = grid.getChildAt(0).findViewById(R.id.imageview_thumbnail);
        Screens.waitFor("the first thumbnail", () -> first.getDrawable() instanceof BitmapDrawable);
        Bitmap thumbnail = ((BitmapDrawable) first.getDrawable()).getBitmap();
        grid.setSelection(14);
        Screens.idle();
        assertTrue(grid.getFirstVisiblePosition() > 0);
        assertTrue(thumbnail.isRecycled());
    }

    @Test
    public void printWithNothingTickedShowsTheTip() {
        album.findViewById(R.id.buttonprint).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(Screens.text(R.string.selectpicture_msg), shadowOf(tip).getMessage().toString());
        assertNull(shadowOf(album).getNextStartedActivity());
    }
}
