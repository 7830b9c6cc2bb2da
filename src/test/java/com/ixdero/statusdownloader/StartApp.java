package com.ixdero.statusdownloader;

import static com.ixdero.statusdownloader.MainActivityTest.status;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * The start (not one of the tests): Android's launcher starts MainActivity; here Robolectric hosts
 * it. Writes status files as WhatsApp would, starts MainActivity and prints what it shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws IOException {
        for (int i = 1; i <= 4; i++) {
            status("WhatsApp", "status" + i + ".jpg", i * 60);
        }
        status("WhatsApp", "status5.mp4", 300);
        MainActivity activity = MainActivityTest.start();
        System.out.println(activity.getSupportActionBar().getTitle() + " on " + activity.hiddenpath);
        System.out.println("drawer: " + ((DrawerListAdapter) ((android.widget.ListView) activity.findViewById(R.id.drawer_list)).getAdapter()).titles);
        for (int i = 0; i < activity.imageFragment.recyclerView.getChildCount(); i++) {
            View item = activity.imageFragment.recyclerView.getChildAt(i);
            System.out.println("grid item at x=" + item.getLeft() + " y=" + item.getTop() + ": " + activity.imageFragment.urls.get(i));
        }
    }
}
