// Stand-in for ImagePicker (com.lzy.imagepicker), written from this app's callers: the shared
// instance that holds the picker settings the app sets.
package com.lzy.imagepicker;

import com.isseiaoki.simplecropview.FreeCropImageView;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private boolean showCamera;
    /**
     * Only the loader, camera flag and select limit can be read back. The crop and size settings
     * are only stored, with nothing here to read them, while the real picker's screens use them
     * when cropping.
     */
    private boolean crop;
    private boolean freeCrop;
    private FreeCropImageView.CropMode freeCropMode;
    private boolean saveRectangle;
    private int selectLimit;
    private CropImageView.Style style;
    private int focusWidth;
    private int focusHeight;
    private int outPutX;
    private int outPutY;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setFreeCrop(boolean freeCrop, FreeCropImageView.CropMode mode) {
        this.freeCrop = freeCrop;
        this.freeCropMode = mode;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public int getSelectLimit() {
        return selectLimit;
    }
}
