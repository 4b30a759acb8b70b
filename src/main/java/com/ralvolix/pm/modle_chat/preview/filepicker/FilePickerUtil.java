/*
 * Holds a static file-picker helper that takes a list of names and a path.
 */
package com.ralvolix.pm.modle_chat.preview.filepicker;

import java.util.List;

public class FilePickerUtil {

    public static void getFileName(List<String> fileNames, String filePath) {
    }

}
