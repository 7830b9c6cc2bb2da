/*
 * Robolectric tests that drive the app through its activities. status() writes small files into
 * the storage folders the fragments read, and start() builds MainActivity and drains the main
 * looper. touch() plays down and up events through the grid so that RecyclerTouchListener's
 * gesture handling really runs. Loads started by pick go through the AsyncTask executor, which
 * tests replace with a PausedExecutorService when they must observe the state both before and
 * after the load. Files in external storage are the shared state, written before the activity
 * starts.
 */
package com.ixdero.statusdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdero.statusdownloader.utill.HelpperMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Writes a status file as WhatsApp would; app is "WhatsApp" or "WhatsApp Business". */
    static File status(String app, String name, long seconds) throws IOException {
        // The path matches MainActivity.hiddenpath for "WhatsApp". The file's content is its own
        // name, so later reads can tell which file a copy came from.
        File file = new File(Environment.getExternalStorageDirectory(), app + "/Media/.Statuses/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes());
        // The time is stored in milliseconds. Distinct seconds fix the newest-first order: 3000
        // sorts before 1000.
        file.setLastModified(seconds * 1000);
        return file;
    }

    static MainActivity start() {
        // setup runs create, start and resume, and idleFor(0) then runs whatever was posted during
        // startup before any assertion.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idleFor(0);
        return activity;
    }

    static void idleFor(long millis) {
        // The paused looper advances its clock by millis and runs every task that became due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger on the grid item at position: a tap, or a press held past the long press time. */
    static void touch(RecyclerView grid, int position, boolean longPress) {
        View item = grid.getLayoutManager().findViewByPosition(position);
        // 10 pixels inside the item's top-left corner, so findChildViewUnder lands on this item
        // and not on a neighbour.
        float x = item.getLeft() + 10, y = item.getTop() + 10;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 1000 ms is longer than the long-press timeout, so onLongPress fires before the up. With
        // 0 ms the up completes a tap.
        idleFor(longPress ? 1000 : 0);
        // The up event reuses the same downTime and point, which keeps the gesture inside the tap
        // slop.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(0);
    }

    static int overlay(RecyclerView grid, int position) {
        return grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.ol).getVisibility();
    }

    /** Lets the drawer slide to its end, as drawn frames would. */
    static void slide(MainActivity activity) {
        // 60 frames of 20 ms give 1.2 s of clock time. computeScroll advances the drawer's
        // settling because nothing draws real frames.
        for (int frame = 0; frame < 60; frame++) {
            idleFor(20);
            activity.drawerLayout.computeScroll();
        }
    }

    @Test
    public void startShowsTheWhatsAppImagesNewestFirstInThreeColumns() throws IOException {
        status("WhatsApp", "old.jpg", 1000);
        status("WhatsApp", "video.mp4", 2000);
        status("WhatsApp", "new.png", 3000);
        MainActivity activity = start();

        assertTrue(activity.getSupportActionBar().isShowing());
        RecyclerView grid = activity.imageFragment.recyclerView;
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Two children, not three: the mp4 is left out of the grid.
        assertEquals(2, grid.getChildCount());
        // new.png (3000 s) comes before old.jpg (1000 s): newest first.
        assertEquals(List.of("new.png", "old.jpg"), activity.imageFragment.urls);
    }

    @Test
    public void aMissingFolderToastsAndLeavesTheGridEmptyUntilAReload() throws IOException {
        MainActivity activity = start();

        // With no status folder written yet, start shows this toast and an empty grid.
        assertEquals("Please Enable Storage Permission", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.imageFragment.recyclerView.getChildCount());
        status("WhatsApp", "a.jpg", 1000);
        PausedExecutorService executor = new PausedExecutorService();
        // The reload's background work waits in this executor until runAll, so the test decides
        // when it happens.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        activity.pick(0);
        executor.runAll();
        idleFor(0);
        assertEquals(1, activity.imageFragment.recyclerView.getChildCount());
    }

    @Test
    public void isImageAnswersByExtensionInAnyCase() {
        for (String name : new String[]{"a.jpg", "b.JPEG", "c.Png", "d.gif"}) {
            assertTrue(name, HelpperMethods.isImage("/s/" + name));
        }
        for (String name : new String[]{"a.mp4", ".nomedia", "jpg"}) {
            assertFalse(name, HelpperMethods.isImage("/s/" + name));
        }
    }

    @Test
    public void theDrawerOpensFromHomeAndListsFiveTitlesWithIcons() {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.drawer_list);
        String[] titles = {"WhatsApp", "WhatsApp Business", "Share App", "Rate Us", "About Us"};
        int[] icons = {R.drawable.baseline_whatshot_black_24, R.drawable.baseline_whatshot_black_24,
                R.drawable.baseline_share_black_24, R.drawable.baseline_thumb_up_black_48, R.drawable.baseline_info_black_18};
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            // getCreatedFromResId tells which drawable resource the row's icon came from.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        }

        // The home item reaches the toggle just as the action bar button would.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        slide(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Clicking row 1 switches grids and also closes the drawer.
        list.performItemClick(null, 1, 1);
        slide(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void picksSwitchAndReloadTheGridsAndSendIntents() throws IOException {
        status("WhatsApp Business", "biz.jpg", 1000);
        status("WhatsApp", "one.jpg", 1000);
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.drawer_list);
        // The business fragment loads its folder at start even though it is hidden.
        assertEquals(List.of("biz.jpg"), activity.imageFragmentA.urls);

        list.performItemClick(null, 1, 1);
        idleFor(0);
        assertTrue(activity.imageFragment.isHidden());
        assertFalse(activity.imageFragmentA.isHidden());

        status("WhatsApp", "two.jpg", 2000);
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        list.performItemClick(null, 0, 0);
        // Right after the pick the old count of 1 remains. two.jpg appears only once the executor
        // has run.
        assertEquals(1, activity.imageFragment.recyclerView.getAdapter().getItemCount());
        executor.runAll();
        idleFor(0);
        assertTrue(activity.imageFragmentA.isHidden());
        assertFalse(activity.imageFragment.isHidden());
        // two.jpg (2000 s) comes before one.jpg (1000 s).
        assertEquals(List.of("two.jpg", "one.jpg"), activity.imageFragment.urls);
        assertEquals(2, activity.imageFragment.recyclerView.getAdapter().getItemCount());

        list.performItemClick(null, 2, 2);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.ixdero.statusdownloader"));
        list.performItemClick(null, 3, 3);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.ixdero.statusdownloader", rate.getAction() + " " + rate.getData());
        list.performItemClick(null, 4, 4);
        // The About Us intent is replayed into a real AboutUs activity, whose first text must
        // mention the business app.
        AboutUs aboutUs = Robolectric.buildActivity(AboutUs.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) ((ViewGroup) aboutUs.findViewById(android.R.id.content)).getChildAt(0)).getText().toString().contains("WhatsApp Business"));
    }

    @Test
    public void longPressSelectsTapsToggleAndTheLastDeselectHidesSave() throws IOException {
        status("WhatsApp", "a.jpg", 1000);
        status("WhatsApp", "b.jpg", 2000);
        MainActivity activity = start();
        RecyclerView grid = activity.imageFragment.recyclerView;
        View save = activity.findViewById(R.id.save);
        assertEquals(View.GONE, save.getVisibility());

        // A long press selects item 0 and shows both its overlay and Save. While anything is
        // selected, later taps toggle selection instead of opening the viewer, which the final
        // assertion confirms.
        touch(grid, 0, true);
        assertEquals(View.VISIBLE, overlay(grid, 0));
        assertEquals(View.VISIBLE, save.getVisibility());
        touch(grid, 1, false);
        // Both items are now selected.
        assertEquals(2, activity.imageFragment.selectedcounter);
        touch(grid, 0, false);
        assertEquals(View.GONE, overlay(grid, 0));
        touch(grid, 1, false);
        // Deselecting the last selected item hides Save.
        assertEquals(View.GONE, save.getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveCopiesTheSelectedFilesAndClearsTheSelection() throws IOException {
        status("WhatsApp Business", "a.jpg", 1000);
        status("WhatsApp Business", "b.jpg", 2000);
        status("WhatsApp Business", "c.jpg", 3000);
        MainActivity activity = start();
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        idleFor(0);
        RecyclerView grid = activity.imageFragmentA.recyclerView;
        // Position 0 is c.jpg, the newest, and position 2 is a.jpg, so Save must copy a.jpg and
        // c.jpg and leave out b.jpg.
        touch(grid, 0, true);
        touch(grid, 2, false);

        activity.findViewById(R.id.save).performClick();
        idleFor(0);
        File saved = new File(Environment.getExternalStorageDirectory(), "StatusDownloader");
        String[] names = saved.list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"a.jpg", "c.jpg"}, names);
        // The content equals the name, which proves c.jpg was copied from its own status file.
        assertEquals("c.jpg", Files.readString(new File(saved, "c.jpg").toPath()));
        assertEquals("2 saved to StatusDownloader", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.imageFragmentA.selectedcounter);
        assertEquals(View.GONE, activity.findViewById(R.id.save).getVisibility());
        assertEquals(View.GONE, overlay(grid, 0));
        // Position 2, a.jpg, was selected and is now cleared in the model too.
        assertFalse(activity.imageFragmentA.imageFiles.get(2).getIsSelected());
    }

    static ImageViewActivity view(Intent intent) {
        return Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
    }

    @Test
    public void aTapOpensTheViewerForAResultOnThatPage() throws IOException {
        status("WhatsApp", "a.jpg", 1000);
        File b = status("WhatsApp", "b.jpg", 2000);
        MainActivity activity = start();

        touch(activity.imageFragment.recyclerView, 1, false);
        // Tapping position 1 starts the viewer for a result. IMAGES lists every name newest first,
        // ISBUSINESS is "0", and HIDDENPATH is the status folder.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("b.jpg,a.jpg", intent.getStringExtra("IMAGES"));
        assertEquals("0", intent.getStringExtra("ISBUSINESS"));
        assertEquals(b.getParent(), intent.getStringExtra("HIDDENPATH"));
        ImageViewActivity viewer = view(intent);
        assertEquals(2, viewer.pager.getAdapter().getCount());
        // Page 1 of "b.jpg,a.jpg" is a.jpg, the tapped item.
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("a.jpg", viewer.shown().getName());
    }

    @Test
    public void theBusinessGridOpensTheViewerAndRtOpensOneFile() throws IOException {
        File biz = status("WhatsApp Business", "biz.jpg", 1000);
        MainActivity activity = start();
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        idleFor(0);

        touch(activity.imageFragmentA.recyclerView, 0, false);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // ISBUSINESS "1" marks a tap in the business grid.
        assertEquals("1", intent.getStringExtra("ISBUSINESS"));
        assertEquals("biz.jpg", intent.getStringExtra("IMAGES"));
        // openImage with a path gives the viewer's single-file mode: one page showing that file.
        activity.imageFragmentA.openImage(biz.getPath());
        ImageViewActivity viewer = view(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, viewer.pager.getAdapter().getCount());
        assertEquals(biz, viewer.shown());
    }

    @Test
    public void theViewerSavesAndSharesTheShownFile() throws IOException {
        File a = status("WhatsApp", "a.jpg", 1000);
        // The path extra alone selects single-file mode.
        ImageViewActivity viewer = view(new Intent().putExtra("path", a.getPath()));

        viewer.findViewById(R.id.save).performClick();
        assertEquals("a.jpg", Files.readString(new File(Environment.getExternalStorageDirectory(), "StatusDownloader/a.jpg").toPath()));
        viewer.findViewById(R.id.share).performClick();
        // createChooser wraps the share intent, and the real intent sits in EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/*", share.getAction() + " " + share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixdero.statusdownloader.provider", uri.getAuthority());
        // Reading through the content resolver proves the provider serves the file's bytes.
        try (InputStream in = viewer.getContentResolver().openInputStream(uri)) {
            assertEquals("a.jpg", new String(in.readAllBytes()));
        }
    }

    @Test
    public void deleteRemovesTheFileAndItsGridItemSoLaterTapsNameTheRightFile() throws IOException {
        status("WhatsApp", "a.jpg", 1000);
        status("WhatsApp", "b.jpg", 2000);
        File c = status("WhatsApp", "c.jpg", 3000);
        MainActivity activity = start();
        // Position 0 is c.jpg, the newest.
        touch(activity.imageFragment.recyclerView, 0, false);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;

        ImageViewActivity viewer = view(intent);
        viewer.findViewById(R.id.delete).performClick();
        assertFalse(c.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(viewer.isFinishing());
        // Delivers the viewer's result back to the grid, which then drops the deleted item.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        idleFor(0);
        assertEquals(2, activity.imageFragment.recyclerView.getChildCount());
        // With c.jpg gone, position 1 is a.jpg. Had the list kept c.jpg, position 1 would still be
        // b.jpg.
        touch(activity.imageFragment.recyclerView, 1, false);
        assertEquals("a.jpg", view(shadowOf(activity).getNextStartedActivityForResult().intent).shown().getName());
    }
}
