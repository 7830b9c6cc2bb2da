package com.ixdero.statusdownloader.utill;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class HelpperMethods {

    /**
     * True for image files, by their extension in any case; false for the videos and .nomedia that
     * share the status folder.
     */
    public static boolean isImage(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif");
    }

    /**
     * Copies file into the StatusDownloader folder of the external storage, under the same name.
     */
    public static File save(File file) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "StatusDownloader");
        folder.mkdirs();
        File copy = new File(folder, file.getName());
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy;
    }
}
