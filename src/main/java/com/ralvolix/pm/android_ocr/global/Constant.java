package com.ralvolix.pm.android_ocr.global;

import com.ralvolix.pm.android_ocr.utils.FileUtils;

import java.io.File;

public class Constant {

    public static final String APP_NAME = "WildmaIDCardCamera";

    /** The recognition service; OaApplication's server setting points it at another server. */
    public static String OCR_URL = "http://203.0.113.10:8911/";

    /**Path**/
    public static final String BASE_DIR = APP_NAME + File.separator; // 图片保存根目录
    /**
     * Built once when the class is first loaded: root path, a separator, then BASE_DIR, which
     * already ends in a separator.
     */
    public static final String DIR_ROOT = FileUtils.getRootPath() + File.separator + BASE_DIR; // 当前应用的保存图片的文件夹


}
