/*
 * Lists the device's images from MediaStore on a pool thread, newest first, and shows them in a
 * three-column grid whose first cell can start the camera. Taps add or remove a path in selected,
 * up to the picker's limit, and the confirm button returns that list; a photo taken with the
 * camera is returned alone, at once. Reading the images waits for the read permission (request
 * code 1) and the camera waits for its own (code 2), and each grant resumes the step it was asked
 * for.
 */
package com.ralvolix.pm.modle_chat.preview.imagepicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.utils.CachePzthConfigs;
import com.ralvolix.pm.utils.MyPhotoUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：手机中的图片按时间倒序排成网格，最多选 ImagePicker 的 selectLimit 张，
 * 可在第一格拍照。选中图片的路径以 EXTRA_RESULT_ITEMS 返回（RESULT_OK）。
 */
public class ImageGridActivity extends BasicActivity {

    /**
     * Key of the ArrayList of absolute file paths put in the result intent.
     */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    /**
     * Request code of the capture intent, kept apart from the permission codes 1 and 2, which come
     * back through onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1001;

    private ImagePicker imagePicker = ImagePicker.getInstance();
    /**
     * All image paths shown in the grid, replaced as a whole on the UI thread by loadImages.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Chosen paths in tap order; never longer than the picker's select limit, since a tap at the
     * limit is refused.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private TextView tv_confirm;
    private GridAdapter adapter;
    /**
     * Target file of the photo being taken; set in takePhoto and checked when the camera returns.
     */
    private File cameraFile;
    /**
     * Side of each thumbnail in pixels, a third of the screen width, e.g. a 1080-pixel-wide screen
     * gives 360.
     */
    private int imageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        ((TextView) findViewById(R.id.tv_image_grid_title)).setText("图片");
        tv_confirm = (TextView) findViewById(R.id.tv_image_grid_confirm);
        findViewById(R.id.abc_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing while nothing is chosen, so an empty list is never
                // returned.
                if (selected.size() > 0) {
                    finishWithResult(selected);
                }
            }
        });
        imageSize = getResources().getDisplayMetrics().widthPixels / 3;
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_image_grid);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GridAdapter();
        rv.setAdapter(adapter);
        // Shows the count as zero before any image is picked.
        updateConfirm();

        // From Android 13 (TIRAMISU) images need READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // Code 1 marks the read request; its answer comes back in onRequestPermissionsResult,
            // which loads the images once granted.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                Utils.showShort(this, "没有读取图片的权限");
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Any code other than 1 here is the camera request from takePhoto, so a grant retries
            // the photo.
            takePhoto();
        }
    }

    private void loadImages() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                // Only the file path column is read, ordered by DATE_ADDED descending so the
                // newest image comes first.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Rows whose path is null or no longer names an existing file are skipped,
                        // so the grid holds only files that can be shown.
                        if (path != null && new File(path).isFile()) {
                            paths.add(path);
                        }
                    }
                    cursor.close();
                }
                // The list and adapter are touched only on the UI thread, where the query result
                // is swapped in whole.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        images.addAll(paths);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void updateConfirm() {
        // E.g. two chosen with a limit of 9 shows 完成(2/9).
        tv_confirm.setText("完成(" + selected.size() + "/" + imagePicker.getSelectLimit() + ")");
    }

    private void finishWithResult(ArrayList<String> paths) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_RESULT_ITEMS, paths);
        // The caller gets RESULT_OK with the paths; leaving by the bar's back button sets no
        // result, so the caller gets the default cancelled code.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
            return;
        }
        // The photo goes to the app's "photo" folder, named by the current time in milliseconds
        // plus ".jpg".
        String dir = CachePzthConfigs.getIns().getFilesDir(false, "photo");
        String timeStamp = System.currentTimeMillis() + "";
        cameraFile = new File(dir, timeStamp + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the full image to this uri, and the write grant
        // lets it open that uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MyPhotoUtils.getOutputMediaFileUri(getApplicationContext(), dir, timeStamp, cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拍照后直接返回这张照片
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.isFile()) {
            // Checking isFile covers a camera that answered OK without writing the file; any
            // images chosen in the grid are not returned.
            ArrayList<String> paths = new ArrayList<>();
            paths.add(cameraFile.getAbsolutePath());
            finishWithResult(paths);
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<GridHolder> {

        //显示拍照时第一格为拍照
        private int offset() {
            return imagePicker.isShowCamera() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // One extra cell when the camera is shown, e.g. 20 images give 21 cells.
            return images.size() + offset();
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridHolder(LayoutInflater.from(ImageGridActivity.this).inflate(R.layout.item_image_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(final GridHolder holder, int position) {
            boolean camera = position < offset();
            holder.tv_camera.setVisibility(camera ? View.VISIBLE : View.GONE);
            holder.iv_check.setVisibility(camera ? View.GONE : View.VISIBLE);
            if (camera) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhoto();
                    }
                });
                // The camera cell has no image or check mark, so binding stops here.
                return;
            }
            // Grid position minus the offset gives the image index, e.g. position 3 with the
            // camera shown is images[2].
            final String path = images.get(position - offset());
            // The thumbnail is asked for at imageSize by imageSize, the size of one grid cell.
            imagePicker.getImageLoader().displayImage(ImageGridActivity.this, path, holder.iv_thumb, imageSize, imageSize);
            holder.iv_check.setImageResource(selected.contains(path) ? R.mipmap.select_yes : R.mipmap.select_no);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a chosen image always unselects it; a new one is refused with a
                    // toast once the limit is reached.
                    if (selected.contains(path)) {
                        selected.remove(path);
                    } else if (selected.size() >= imagePicker.getSelectLimit()) {
                        Utils.showShort(ImageGridActivity.this, "最多选择" + imagePicker.getSelectLimit() + "张图片");
                        return;
                    } else {
                        selected.add(path);
                    }
                    // Only this cell is redrawn to flip its check mark; getAdapterPosition is read
                    // at tap time because the bound position may have moved.
                    notifyItemChanged(holder.getAdapterPosition());
                    updateConfirm();
                }
            });
        }
    }

    private static class GridHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumb, iv_check;
        TextView tv_camera;

        GridHolder(View itemView) {
            super(itemView);
            iv_thumb = (ImageView) itemView.findViewById(R.id.iv_image_grid_thumb);
            iv_check = (ImageView) itemView.findViewById(R.id.iv_image_grid_check);
            tv_camera = (TextView) itemView.findViewById(R.id.tv_image_grid_camera);
        }
    }
}
