/*
 * Shows the image files found in a status folder as a three-column grid, with tap-to-open and
 * long-press multi-select. The folder comes from the host MainActivity's hiddenpath. setUPList
 * scans it on the main thread when the view is created, and reload rescans it on a background
 * thread. Both keep imageFiles and urls as parallel lists sorted newest first, and the touch
 * listener indexes both by adapter position. selectedcounter drives MainActivity.showSave, and a
 * tap while it is zero starts ImageViewActivity for a result; onActivityResult then drops the
 * tapped item on RESULT_OK.
 */
package com.ixdero.statusdownloader;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdero.statusdownloader.adapter.StatusImageAdapter;
import com.ixdero.statusdownloader.model.ImageModel;
import com.ixdero.statusdownloader.utill.HelpperMethods;

import java.io.File;
import java.util.ArrayList;

public class ImageFragment extends Fragment {
    RecyclerView recyclerView;
    StatusImageAdapter statusImageAdapter;
    ArrayList<ImageModel> imageFiles = new ArrayList<>();
    /**
     * Count of selected items. While it is above zero, a tap toggles selection instead of opening
     * the viewer.
     */
    public int selectedcounter = 0;
    /**
     * This is only a default, because setUPList and reload overwrite it with the host activity's
     * hiddenpath.
     */
    File hiddenpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
    /**
     * File names in the same order as imageFiles, so urls.get(i) names imageFiles.get(i). They are
     * joined with commas for the viewer.
     */
    ArrayList<String> urls = new ArrayList<>();
    boolean isbusiness = false;
    /**
     * Position of the last tap, which onActivityResult reads to decide which item to drop.
     */
    int tappedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_image, container, false);
        setupView(vg);
        return vg;
    }

    public void setupView(ViewGroup viewGroup) {
        recyclerView = viewGroup.findViewById(R.id.recyclerViewImage);
        setUPList();
    }

    /**
     * Replaces the shown list with imageModels, installs a new adapter and rebuilds urls from the
     * new list in the same order.
     */
    public void setImages(ArrayList<ImageModel> imageModels) {
        imageFiles.clear();
        urls.clear();
        imageFiles = imageModels;
        statusImageAdapter = new StatusImageAdapter(imageFiles, hiddenpath.getAbsolutePath());
        recyclerView.setAdapter(statusImageAdapter);
        for (ImageModel model : imageFiles) {
            urls.add(model.getUrl());
        }
    }

    /**
     * Rescans the activity's hiddenpath off the main thread and swaps the result in when the scan
     * finishes. The business flag is kept only for the ISBUSINESS extra.
     */
    public void reload(boolean business) {
        isbusiness = business;
        // The scan fills new lists that onPostExecute swaps in, so the shown list stays whole.
        final ArrayList<ImageModel> imageFiles = new ArrayList<>();
        final ArrayList<String> urls = new ArrayList<>();


        new AsyncTask<Void, Void, Void>() {
            // Runs on the main thread, so the lists and adapter are replaced here. The grid layout
            // manager and touch listener from setUPList stay in place.
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                ImageFragment.this.imageFiles = imageFiles;
                ImageFragment.this.urls = urls;
                statusImageAdapter = new StatusImageAdapter(imageFiles, hiddenpath.getAbsolutePath());
                recyclerView.setAdapter(statusImageAdapter);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // If listFiles returns null, the loop throws before anything is added and the
                // catch swallows the exception. onPostExecute then shows an empty grid.
                try {
                    // hiddenpath is re-read from MainActivity on each reload, so a folder change
                    // in the activity takes effect on the next rescan.
                    hiddenpath = ((MainActivity) getActivity()).hiddenpath;
                    for (File file : hiddenpath.listFiles()) {
                        Log.i("LOAD", "------------- " + file);
                        if (HelpperMethods.isImage(file.getAbsolutePath())) {
                            ImageModel imageModel = new ImageModel();
                            imageModel.setUrl(file.getName());
                            imageModel.setLastModified((file.lastModified()));
                            imageFiles.add(imageModel);
                        }
                    }

                    // newest first
                    java.util.Collections.sort(imageFiles, new java.util.Comparator<ImageModel>() {
                        @Override
                        public int compare(ImageModel o1, ImageModel o2) {

                            long k1 = o1.getLastModified();
                            long k2 = o2.getLastModified();

                            // Sorts by time, newest first: with k1 = 200 and k2 = 100 it returns
                            // -1, which puts the newer o1 ahead. Equal times keep their scan order
                            // because Collections.sort is stable.
                            return k1 > k2 ? -1 : (k1 < k2) ? 1 : 0;
                        }
                    });


                    for (ImageModel model : imageFiles) {
                        urls.add(model.getUrl());
                    }
                } catch (Exception e) {

                }
                return null;
            }
        }.execute();
    }

    /**
     * Scans the activity's hiddenpath on the calling thread, fills imageFiles and urls newest
     * first and installs the adapter. It then sets up the grid and the touch listener.
     */
    public void setUPList() {
        try {

            // Any exception from here on, such as the NullPointerException from a null listFiles
            // result, ends in the catch and shows the permission toast.
            hiddenpath = ((MainActivity) getActivity()).hiddenpath;
            imageFiles.clear();
            urls.clear();
            File folder = hiddenpath;
            File[] listOfFiles = folder.listFiles();
            File[] filess = listOfFiles;
            if (filess != null) {
                int length = filess.length;
            }
            for (File file : listOfFiles) {
                Log.i("LOAD", "------------- " + file);
                if (HelpperMethods.isImage(file.getAbsolutePath())) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setUrl(file.getName());
                    imageModel.setLastModified((file.lastModified()));
                    imageFiles.add(imageModel);
                }
            }

            // newest first
            java.util.Collections.sort(imageFiles, new java.util.Comparator<ImageModel>() {
                @Override
                public int compare(ImageModel o1, ImageModel o2) {

                    long k1 = o1.getLastModified();
                    long k2 = o2.getLastModified();

                    return k1 > k2 ? -1 : (k1 < k2) ? 1 : 0;
                }
            });


            // urls is built after the sort, so its order matches imageFiles.
            for (ImageModel model : imageFiles) {
                urls.add(model.getUrl());
            }
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);

            statusImageAdapter = new StatusImageAdapter(imageFiles, hiddenpath.getAbsolutePath());
            recyclerView.setAdapter(statusImageAdapter);
        } catch (Exception e) {

            Toast.makeText(getActivity(), "Please Enable Storage Permission", Toast.LENGTH_LONG).show();
        }
        // The grid and the touch listener are set up outside the try, so a later reload shows items
        // and taps are handled even when the scan failed.
        RecyclerView.LayoutManager grid = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(grid);
        // A new listener is added on every setUPList call, and setupView makes that call once each
        // time the view is created.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                tappedPosition = position;
                // Selection mode: once anything is selected, taps toggle selection instead of
                // opening the viewer. For example, with one item selected, tapping it again makes
                // isselected false, drops the counter to 0 and hides the save action.
                if (selectedcounter > 0) {
                    ImageModel model = imageFiles.get(position);
                    boolean isselected = !model.getIsSelected();
                    if (isselected) {
                        selectedcounter++;
                        view.findViewById(R.id.ol).setVisibility(View.VISIBLE);
                    } else {
                        selectedcounter--;
                        view.findViewById(R.id.ol).setVisibility(View.GONE);
                    }
                    if (selectedcounter <= 0) {
                        selectedcounter = 0;
                        ((MainActivity) getActivity()).showSave(false);
                    } else {
                        ((MainActivity) getActivity()).showSave(true);
                    }
                    model.setIsSelected(isselected);
                    imageFiles.set(position, model);
                } else {
                    Intent in = new Intent(getActivity(), ImageViewActivity.class);
                    // The viewer gets every file name as one comma-separated string, plus the
                    // tapped index into that string and the folder as a separate extra.
                    in.putExtra("IMAGES", TextUtils.join(",", urls));
                    in.putExtra("ISBUSINESS", isbusiness ? "1" : "0");
                    in.putExtra("HIDDENPATH", hiddenpath.getAbsolutePath());
                    in.putExtra("POSITION", String.valueOf(position));
                    in.putExtra("path", hiddenpath.getAbsolutePath() + "/" + imageFiles.get(position).getUrl());
                    Log.e("resx", imageFiles.get(position).getUrl());
                    // Request code 11, so a RESULT_OK reply removes the item at tappedPosition.
                    startActivityForResult(in, 11);
                }

            }

            @Override
            public void onLongClick(View view, int position) {
                // A long press always toggles selection, so it is how selection mode starts: the
                // first one moves selectedcounter from 0 to 1 and calls showSave(true).
                ImageModel model = imageFiles.get(position);
                boolean isselected = !model.getIsSelected();
                if (isselected) {
                    selectedcounter++;
                    view.findViewById(R.id.ol).setVisibility(View.VISIBLE);
                } else {
                    selectedcounter--;
                    view.findViewById(R.id.ol).setVisibility(View.GONE);
                }
                if (selectedcounter <= 0) {
                    selectedcounter = 0;
                    ((MainActivity) getActivity()).showSave(false);
                } else {
                    ((MainActivity) getActivity()).showSave(true);
                }
                model.setIsSelected(isselected);
                imageFiles.set(position, model);
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not compared here. Any RESULT_OK reply removes tappedPosition from both
        // lists together, which keeps them parallel.
        if (Activity.RESULT_OK == resultCode) {
            imageFiles.remove(tappedPosition);
            urls.remove(tappedPosition);
            statusImageAdapter.notifyDataSetChanged();
        }

    }
}
