/*
 * Shows up to four image URLs as a two-by-two grid of rounded, center-cropped tiles, all clipped
 * to a circle, to form a group avatar. The constructors build four child image views. setImages
 * pads or trims the URL list to four entries and loads each one into the child with the same
 * index. Empty or "." entries get the launcher icon, and other entries are loaded through Glide.
 * onMeasure stores the size in mWidth and mHeight, which layoutChild splits into quadrants and
 * dispatchDraw uses for the circular clip, so layout depends on measure having run first.
 */
package com.ralvolix.pm.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;

import java.util.ArrayList;
import java.util.List;

public class GroupHeadImageView extends ViewGroup {
    /**
     * Set to the largest int, so the AT_MOST branch of getWidth and getHeight always returns the
     * spec size.
     */
    private static final int MIN_WIDTH_AND_HEIGHT = Integer.MAX_VALUE;
    private static final int MAX_SIZE = 4;
    private Context mContext;
    /**
     * Gap in pixels between tiles; layoutChild takes half of it from each side of the centre line.
     */
    private int lineWidth = 2;
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    /**
     * Number of tiles; init sets it to MAX_SIZE, and both layoutChild and setImages loop up to it.
     */
    private int mImgSize;
    private float mInterval = 2f;

    /**
     * Padded URL list from setImages, at most four entries; layoutChild does nothing while it is
     * null or empty.
     */
    private List<String> mImgUrls;


    public GroupHeadImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GroupHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public GroupHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    //初始化
    private void init() {
        mPaint = new Paint();

        //设置聊天群组头像中 显示头像个数
        mImgSize = MAX_SIZE;

        // Children are added in order, so child index i matches URL index i in mImgUrls.
        for (int i = 0; i < mImgSize; i++) {
            ImageView imageView = getItemView(i);
            if (imageView != null) {
                addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else return;
        }
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        layoutChild();
    }

    private void drawGroupView(Canvas canvas) {
    }


    private void layoutChild() {
        if (mImgUrls == null || mImgUrls.isEmpty()) {
            return;
        }
        // Single-tile case: the first child fills the whole view, and its image is loaded again on
        // every layout pass.
        if (mImgSize <= 1 && mImgUrls.size() > 0) {
            ImageView img = (ImageView) getChildAt(0);
            img.layout(0, 0, mWidth, mHeight);
            showImage(mContext, img, mImgUrls.get(0));
            return;
        }
        for (int i = 0; i < mImgSize; i++) {
            ImageView img = (ImageView) getChildAt(i);
            int r, l;
            // Even indices form the left column and odd indices the right; with mWidth 100 and
            // lineWidth 2, left tiles span 0 to 49 and right tiles 51 to 100, leaving a 2-pixel
            // gap.
            if (i % 2 == 0) {
                l = 0;
                r = mWidth / 2 - lineWidth / 2;
            } else {
                r = mWidth;
                l = r / 2 + lineWidth / 2;
            }
            int b, t;
            // Indices 0 and 1 form the top row and 2 and 3 the bottom row, split the same way by
            // height, so the order is top-left, top-right, bottom-left, bottom-right.
            if (i / 2 == 0) {
                t = 0;
                b = mHeight / 2 - lineWidth / 2;
            } else {
                b = mHeight;
                t = b / 2 + lineWidth / 2;
            }
            img.layout(l, t, r, b);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are kept in fields because layoutChild and dispatchDraw read them later
        // instead of getWidth and getHeight of the view.
        mWidth = getWidth(widthMeasureSpec);
        mHeight = getHeight(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * 根据测量规格计算宽度
     *
     * @param widthMeasureSpec
     * @return
     */
    private int getWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == MeasureSpec.AT_MOST) {
            return Math.min(MIN_WIDTH_AND_HEIGHT, size);
        }
        // UNSPECIFIED mode falls back to the suggested minimum, taken from the minimum width or
        // the background.
        return getSuggestedMinimumWidth();
    }

    private int getHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == MeasureSpec.AT_MOST) {
            return Math.min(MIN_WIDTH_AND_HEIGHT, size);
        }
        return getSuggestedMinimumHeight();
    }

    /**
     * 展示图片，地址为空或为 . 时显示默认图标
     *
     * @param context
     * @param img
     * @param url
     */
    private void showImage(Context context, ImageView img, String url) {
        // Empty URLs and the "." padding from setImages get the launcher icon at once; real URLs
        // load asynchronously, showing R.mipmap.icon while loading or on failure.
        if (TextUtils.isEmpty(url)||url.equals(".")) {
            img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.mipmap.icon)
                    .error(R.mipmap.icon)
                    .into(img);
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        // The circle is centred with a radius of half the width, so on a non-square view the clip
        // follows the width; children drawn by super are cut to this circle.
        path.addCircle(mWidth / 2, mHeight / 2, (mWidth) / 2, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawColor(Color.TRANSPARENT);
        super.dispatchDraw(canvas);
    }

    /**
     * 画线
     *
     * @param canvas
     * @param point1 起点
     * @param point2 终点
     */
    private void drawLine(Canvas canvas, float[] point1, float[] point2) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mInterval);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(point1[0], point1[1], point2[0], point2[1], mPaint);
    }


    /**
     * 设置聊天群组头像中所显示的实际图片数据
     *
     * @param images
     */

    public void setImages(List<String> images) {
        // Works on a copy so padding never changes the caller's list; a null argument makes this
        // constructor throw.
        List<String> imageList = new ArrayList<>(images);

        // An empty list returns early and keeps whatever images were shown before.
        if (imageList.isEmpty())
            return;
        // Each branch pads to four, so later size checks no longer match: three images [a,b,c]
        // become [".",a,b,c], leaving the top-left tile as the default icon.
        if (imageList.size() == 3) {
            //相对于4个设置中有三个 ，那么在第一个位置添加 .
            imageList.add(0, ".");
        }
        // Two images [a,b] become [".",a,b,"."], placing them top-right and bottom-left.
        if (imageList.size() == 2) {
            //相对于4个设置中有两个 ，那么在第一个位置和最后一个位置各添加一个 .
            imageList.add(0, ".");
            imageList.add(".");
        }
        // One image [a] becomes [a,".",".","."], so it sits top-left with defaults in the other
        // three tiles.
        if (imageList.size() == 1) {
            //相对于4个设置中只有一个 ，那么在后面添加三个 .
            imageList.add(".");
            imageList.add(".");
            imageList.add(".");
        }
        // subList returns a view of the copy, so six URLs are trimmed to the first four.
        if (imageList.size() > 4) {
            //从imageList中截取从0开始 长度为4 的数据， 即0-3 一个四位的数据 的数据
            mImgUrls = imageList.subList(0, 4);
        } else {
            mImgUrls = imageList;
        }
        // Images are loaded here directly; layoutChild only loads them in the single-tile case.
        for (int i = 0; i < mImgSize; i++) {
            if (mImgUrls.size() > i)
                showImage(mContext, (ImageView) (getChildAt(i)), mImgUrls.get(i));
        }

    }


    /**
     * Wraps one URL in a list, so it shows top-left with three default tiles; a null URL is kept
     * and shows the default icon.
     */
    public void setImageUrl(String mImageUrl) {
        List<String> list = new ArrayList<>();
        list.add(mImageUrl);
        setImages(list);
    }


    /**
     * 获取  头像
     *
     * @param position
     * @return
     */
    private ImageView getItemView(int position) {
        RoundedImageView imageView = new RoundedImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

}
