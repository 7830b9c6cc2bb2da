package com.ixdero.statusdownloader.utill;

import android.os.Environment;
import android.util.Log;

public class Loader {

    /**
     * Answers whether the external storage state lets images be read, and logs it.
     */
    public boolean loadImages(String storageState) {
        boolean readable = Environment.MEDIA_MOUNTED.equals(storageState)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState);
        Log.i("LOAD", "------------- storage " + storageState + ", readable: " + readable);
        return readable;
    }
}
