package com.ralvolix.pm.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * File types from names and urls.
 */
public class FileUtil {

    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /**
     * The extension after the last dot of the name's last path segment, lowercase and without
     * the dot; "" when there is none. A query or fragment of a url is left out.
     */
    public static String getUrlFileType(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        path = path.substring(path.lastIndexOf('/') + 1);
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Kind of file for a name or a bare extension such as ".png": 1 for an image, 0 for anything
     * else.
     */
    public static int getDealFileTyppe(String fileName) {
        String type = getUrlFileType(fileName);
        for (String image : IMAGE_TYPES) {
            if (image.equals(type)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * MIME type by extension; the wildcard type when the extension is unknown.
     */
    public static String getMIMEType(String fileName) {
        String type = getUrlFileType(fileName);
        String mime = type.length() == 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        return mime == null ? "*/*" : mime;
    }
}
