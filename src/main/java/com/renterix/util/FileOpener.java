/*
 * Builds an ACTION_VIEW intent for a local file path without starting it. The intent is flagged
 * NEW_TASK so any Context can start it, and its MIME type comes from the given extension.
 */
package com.renterix.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileOpener {

    public static Intent openFile(Context context, String path, String extension) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), getMimeType(extension));
        return intent;
    }

    private static String getMimeType(String extension) {
        String ext = extension == null ? "" : extension.toLowerCase();
        if (ext.startsWith("."))
            ext = ext.substring(1);
        if (ext.equals("apk"))
            return "application/vnd.android.package-archive";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null || type.equals(""))
            return "*/*";
        return type;
    }
}
