/*
 * Shows one or more image files as swipeable pages and acts on the page in view. onCreate fixes
 * the files array once, either from a comma-separated name list resolved against a folder or from
 * a single path. The pager adapter decodes each page from that array when the pager asks for it.
 * shown() maps the pager's current item back to the array, and the save, share and delete buttons
 * all act through it on the visible file.
 */
package com.ixdero.statusdownloader;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdero.statusdownloader.utill.HelpperMethods;

import java.io.File;
import java.io.IOException;

/**
 * Swipeable viewer of the files that IMAGES names in HIDDENPATH, opened at POSITION, or of the one
 * file "path"; saves, shares or deletes the shown one.
 */
public class ImageViewActivity extends AppCompatActivity {
    /**
     * Set once in onCreate: page i shows files[i], so the array's order is the swipe order and its
     * length is the page count.
     */
    File[] files;
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        Intent intent = getIntent();
        String images = intent.getStringExtra("IMAGES");
        int position = 0;
        if (images != null) {
            // Example: IMAGES "b.jpg,a.jpg" with POSITION "1" gives two pages, b.jpg then a.jpg,
            // and opens on a.jpg. split drops trailing empty strings, so a trailing comma adds no
            // page.
            String[] names = images.split(",");
            files = new File[names.length];
            for (int i = 0; i < names.length; i++) {
                files[i] = new File(intent.getStringExtra("HIDDENPATH"), names[i]);
            }
            // POSITION arrives as a decimal string, not an int extra, and indexes the name list
            // above.
            position = Integer.parseInt(intent.getStringExtra("POSITION"));
        } else {
            // Without IMAGES the viewer has exactly one page, the file in the "path" extra, and
            // position stays 0.
            files = new File[]{new File(intent.getStringExtra("path"))};
        }

        pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return files.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageViewActivity.this);
                // The image is decoded at full size, unlike the grid's sampled thumbnails, and
                // this happens again each time the pager recreates the page after destroyItem.
                imageView.setImageBitmap(BitmapFactory.decodeFile(files[position].getAbsolutePath()));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This must follow setAdapter, because a pager without an adapter ignores the call and
        // would stay on page 0.
        pager.setCurrentItem(position);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // On failure the viewer only toasts and stays open.
                    HelpperMethods.save(shown());
                    Toast.makeText(ImageViewActivity.this, "Saved to StatusDownloader", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(ImageViewActivity.this, "Could not save", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // The file goes out as a content URI from the FileProvider whose authority is the
                // package name plus ".provider". The read grant added next lets the chosen app
                // open that URI.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ImageViewActivity.this, getPackageName() + ".provider", shown()));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share image"));
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown().delete();
                // RESULT_OK tells the launching grid that the file is gone. The test shows the
                // grid then dropping its item.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Valid because the adapter's count is files.length, so the pager's current item always
     * indexes the array.
     */
    File shown() {
        return files[pager.getCurrentItem()];
    }
}
