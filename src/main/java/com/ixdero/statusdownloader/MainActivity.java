/*
 * Hosts two image grid fragments in one container and uses a side drawer to show exactly one of
 * them at a time. Picking the first grid also reloads it. The drawer's other rows start share,
 * rate and about intents. showSave toggles the Save button. When Save is pressed, saveSelected
 * reads whichever grid is visible, copies that grid's selected files and resets its selection
 * count and list.
 */
package com.ixdero.statusdownloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.ixdero.statusdownloader.model.ImageModel;
import com.ixdero.statusdownloader.utill.HelpperMethods;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Launcher: hosts ImageFragment (WhatsApp) and ImageFragmentA (WhatsApp Business), one shown at a
 * time, with the side drawer and the Save button for the selected images.
 */
public class MainActivity extends AppCompatActivity {
    /** The folder that ImageFragment reads on every load. */
    public File hiddenpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
    /**
     * Both fragments sit in the same container. Which one is hidden decides what pick shows and
     * what saveSelected reads.
     */
    ImageFragment imageFragment;
    ImageFragmentA imageFragmentA;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle toggle;
    Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        save = findViewById(R.id.save);

        // The toggle turns the action bar's home button into the drawer opener. syncState draws
        // the indicator for the drawer's current state.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();

        ListView drawerList = findViewById(R.id.drawer_list);
        // Row positions in the drawer_titles array are the case numbers in pick, so reordering the
        // array changes what each row does.
        drawerList.setAdapter(new DrawerListAdapter(this, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.drawer_titles)))));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
                drawerLayout.closeDrawers();
            }
        });

        // A recreated activity gets its fragments back from the FragmentManager.
        FragmentManager fm = getSupportFragmentManager();
        imageFragment = (ImageFragment) fm.findFragmentByTag("whatsapp");
        imageFragmentA = (ImageFragmentA) fm.findFragmentByTag("business");
        // A null lookup means a first start. Both fragments are added in one transaction with the
        // second one hidden, so the first grid shows at launch. The test shows the hidden one
        // loading its folder as well.
        if (imageFragment == null) {
            imageFragment = new ImageFragment();
            imageFragmentA = new ImageFragmentA();
            fm.beginTransaction().add(R.id.container, imageFragment, "whatsapp")
                    .add(R.id.container, imageFragmentA, "business").hide(imageFragmentA).commit();
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelected();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button and opens or closes the drawer; any other item falls
        // through to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Case 0 also reloads the first grid so that files written since its last load appear. Case 1
     * only shows the business grid without reloading it. The test shows the reload finishing
     * later: right after the pick the adapter still reports the old count.
     */
    void pick(int position) {
        switch (position) {
            case 0:
                getSupportFragmentManager().beginTransaction().show(imageFragment).hide(imageFragmentA).commit();
                imageFragment.reload(false);
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().show(imageFragmentA).hide(imageFragment).commit();
                break;
            case 2:
                // Share sends the app's store page as plain text, and Rate opens the same page
                // through the market scheme.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(share);
                break;
            case 3:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                break;
            case 4:
                startActivity(new Intent(this, AboutUs.class));
                break;
        }
    }

    public void showSave(boolean visible) {
        save.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the selected images of the shown grid to the StatusDownloader folder, then clears the
     * selection.
     */
    void saveSelected() {
        // If the first fragment is hidden, the business grid is on screen, because pick always
        // hides one fragment when it shows the other.
        boolean business = imageFragment.isHidden();
        ArrayList<ImageModel> models = business ? imageFragmentA.imageFiles : imageFragment.imageFiles;
        File folder = business ? imageFragmentA.hiddenpath : imageFragment.hiddenpath;
        int saved = 0;
        for (ImageModel model : models) {
            if (model.getIsSelected()) {
                try {
                    // Each name is resolved in the visible fragment's own folder. save keeps the
                    // file name and replaces an earlier copy.
                    HelpperMethods.save(new File(folder, model.getUrl()));
                    saved++;
                } catch (IOException e) {
                    Toast.makeText(this, "Could not save " + model.getUrl(), Toast.LENGTH_SHORT).show();
                }
                // The model is deselected even when its copy fails, so a failed file leaves the
                // selection and is not retried.
                model.setIsSelected(false);
            }
        }
        // Example: two of three files selected and both copies succeeding gives "2 saved to
        // StatusDownloader".
        Toast.makeText(this, saved + " saved to StatusDownloader", Toast.LENGTH_SHORT).show();
        if (business) {
            // The counter is reset to match the now empty selection, and setImages receives a new
            // list holding the same models.
            imageFragmentA.selectedcounter = 0;
            imageFragmentA.setImages(new ArrayList<>(models));
        } else {
            imageFragment.selectedcounter = 0;
            imageFragment.setImages(new ArrayList<>(models));
        }
        // Save hides itself because nothing remains selected.
        showSave(false);
    }
}
