/*
 * Shows the file selection screen by setting its layout on creation, and keeps two directory paths
 * taken from CachePzthConfigs, one for each flag value.
 */
package com.ralvolix.pm.modle_chat.preview.filepicker;

import android.os.Bundle;

import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.utils.CachePzthConfigs;

public class FilePickerActivity extends BasicActivity {

    /**
     * Directory path obtained with the flag set to true.
     */
    private String cachePath = CachePzthConfigs.getIns().getFilesDir(true, "");
    private String filePath = CachePzthConfigs.getIns().getFilesDir(false, "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_select);
    }
}
