/*
 * Turns a file into a content URI through FileProvider, using the app's package name as authority.
 */
package com.welvidor.compress.Activity;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class MyFileProvider extends FileProvider {
    public static Uri getUri(Context context, File destination) {
        return getUriForFile(context, context.getPackageName(), destination);
    }

}
