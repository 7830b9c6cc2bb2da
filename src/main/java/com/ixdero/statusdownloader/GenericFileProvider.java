/*
 * Subclass of the AndroidX FileProvider that adds and overrides nothing, so it behaves exactly
 * like its parent.
 */
package com.ixdero.statusdownloader;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
