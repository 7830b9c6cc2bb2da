/*
 * Shows the image files in a fixed folder under external storage as a three-column grid, with
 * tap-to-open and long-press multi-select. setUPList runs from onCreateView and sorts the folder's
 * files newest first before filtering them to images, so imageFiles and urls come out in the same
 * order. The click listener reads both lists by adapter position. selectedcounter decides whether
 * a tap toggles selection or opens ImageViewActivity, and MainActivity.showSave follows whether
 * any item is selected.
 */
package com.ixdero.statusdownloader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdero.statusdownloader.adapter.StatusImageAdapter;
import com.ixdero.statusdownloader.model.ImageModel;
import com.ixdero.statusdownloader.utill.HelpperMethods;
import com.ixdero.statusdownloader.utill.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ImageFragmentA extends Fragment {
    RecyclerView recyclerView;
    StatusImageAdapter statusImageAdapter;
    ArrayList<ImageModel> imageFiles = new ArrayList<>();
    /**
     * Fixed folder. Unlike in ImageFragment, it is final and is never taken from MainActivity.
     */
    final File hiddenpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp Business/Media/.Statuses/");
    ArrayList<String> urls = new ArrayList<>();
    /**
     * Count of selected items. While it is above zero, a tap toggles selection instead of opening
     * the viewer.
     */
    public int selectedcounter = 0;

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

    /**
     * Swaps the backing list and rebuilds urls in the same order, so urls.get(i) names
     * imageFiles.get(i).
     */
    public void setImages(ArrayList<ImageModel> imageModels) {
        imageFiles = imageModels;
        urls.clear();
        for (ImageModel model : imageFiles) {
            urls.add(model.getUrl());
        }
        statusImageAdapter = new StatusImageAdapter(imageFiles, hiddenpath.getAbsolutePath());
        recyclerView.setAdapter(statusImageAdapter);
    }

    public void setupView(ViewGroup viewGroup) {
        recyclerView = viewGroup.findViewById(R.id.recyclerViewImage);
        setUPList();
    }


    /**
     * Scans hiddenpath on the main thread, then installs the adapter, the grid and the touch
     * listener. A null listing leaves both lists empty instead of throwing.
     */
    private void setUPList() {
        List<Object> feedsList = new ArrayList();
        Log.i("LOAD", "------------- " + Environment.getExternalStorageDirectory());
        Log.i("LOAD", "------------- " + Environment.getExternalStorageDirectory().getAbsolutePath());
        Log.i("LOAD", "------------- " + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "WhatsApp/Media/.Statuses/");
        Log.i("LOAD", "------------- " + hiddenpath.getAbsolutePath() + "");

        imageFiles.clear();
        urls.clear();
        File folder = hiddenpath;
        File[] listOfFiles = folder.listFiles();
        // Sorting is skipped for zero or one file, since the order cannot change then.
        if (listOfFiles != null && listOfFiles.length > 1) {

            // newest first
            Arrays.sort(listOfFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Long.compare with o2 first gives descending time: comparing 200 against 100
                    // returns -1, so the newer file comes first.
                    return Long.compare(o2.lastModified(), o1.lastModified());
                }

            });
        }


        if (listOfFiles != null) {
            for (File file : listOfFiles) {

                Log.i("LOAD", "------------- " + file);
                // Files are filtered after the sort, so urls and imageFiles receive entries in the
                // same newest-first order. lastModified is not set on these models.
                if (HelpperMethods.isImage(file.getAbsolutePath())) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setUrl(file.getName());
                    urls.add(file.getName());
                    imageFiles.add(imageModel);
                }
            }
        }

        Log.i("LOAD", "------------- ? " + hiddenpath.canRead());

        Loader loader = new Loader();
        loader.loadImages(Environment.getExternalStorageState());

        for (int i = 0; i < 20; i++) {

            feedsList.add(i);
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter is set before the grid replaces the linear manager, so the grid is what
        // finally lays out the items.
        RecyclerView.LayoutManager grid = new GridLayoutManager(getActivity(), 3);
        statusImageAdapter = new StatusImageAdapter(imageFiles, hiddenpath.getAbsolutePath());
        recyclerView.setAdapter(statusImageAdapter);
        recyclerView.setLayoutManager(grid);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // With one item selected, tapping it again makes isselected false, drops the
                // counter to 0 and hides the save action.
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

                    // startActivity returns no result here, so nothing is removed from the lists
                    // when the viewer closes. ISBUSINESS is always "1" for this folder.
                    Intent in = new Intent(getActivity(), ImageViewActivity.class);
                    in.putExtra("IMAGES", TextUtils.join(",", urls));
                    in.putExtra("HIDDENPATH", hiddenpath.getAbsolutePath());
                    in.putExtra("POSITION", String.valueOf(position));
                    in.putExtra("ISBUSINESS", "1");
                    startActivity(in);
                }

            }

            @Override
            public void onLongClick(View view, int position) {
                // A long press always toggles selection, so the first one moves selectedcounter
                // from 0 to 1 and calls showSave(true).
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

    /**
     * Opens the viewer on the single file path, with no image list or position.
     */
    public void openImage(String path) {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }

}
