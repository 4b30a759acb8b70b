/*
 * Shows up to seven video tiles, each a SurfaceView with a stats text line, in a grid of square
 * cells, followed by half-transparent avatar images for every uid in allUids that has no tile.
 * Adding or removing a video updates the ordered uid list and the uid-to-tile map, then rebuilds
 * the whole grid from those two. The local video is inserted at the head of the list, and when the
 * list is full the head entry is removed first. While a stats manager is set and enabled, the
 * container reposts itself on a main-looper handler every two seconds to refresh each tile's stats
 * text. Avatar URLs come from a stored value or, when none is stored, from a network request that
 * stores the URL for later rebuilds.
 */
package com.ralvolix.pm.agora_rtc.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.agora_rtc.stats.StatsData;
import com.ralvolix.pm.agora_rtc.stats.StatsManager;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.ScreenUtils;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoGridContainer2 extends RelativeLayout implements Runnable {
    /**
     * Delay in milliseconds between stats refreshes, used both when a tile is added and when run()
     * reschedules itself.
     */
    private static final int STATS_REFRESH_INTERVAL = 2000;
    /**
     * Passed to TextView.setTextSize(float), so it is in scaled pixels.
     */
    private static final int STAT_TEXT_SIZE = 10;
    /**
     * Assigned straight to a layout margin, so it is in raw pixels.
     */
    private static final int STAT_LEFT_MARGIN = 34;
    /**
     * Cap on the number of entries in mUidList; once reached, a remote video is dropped and a
     * local one removes the head entry.
     */
    private static final int MAX_USER = 7;                  //默认最大人数
    /**
     * Maps a uid to its tile built by createVideoView; a uid is expected to be in this map and in
     * mUidList at the same time.
     */
    private SparseArray<ViewGroup> mUserViewList = new SparseArray<>(MAX_USER);
    private int mStatMarginBottom;
    private StatsManager mStatsManager;
    private Handler mHandler;
    /**
     * Order of the tiles in the grid; index 0 is where the local video goes.
     */
    private List<Integer> mUidList = new ArrayList<>(MAX_USER);
    /**
     * Every participant uid; those without a tile in mUidList get an avatar cell after the video
     * tiles.
     */
    private List<Integer> allUids = new ArrayList<>();
    /**
     * The grid currently attached to this container; replaced by a new instance on every rebuild.
     */
    private GridLayout gridLayout;

    /**
     * Returns the live list itself, so a caller changing it changes what the next rebuild shows.
     */
    public List<Integer> getmUidList() {
        return mUidList;
    }

    /**
     * Keeps the caller's list by reference; it only affects the grid at the next rebuild.
     */
    public void setAllUids(List<Integer> allUids) {
        this.allUids = allUids;
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.grey_bg));
        mStatMarginBottom = getResources().getDimensionPixelSize(R.dimen.live_stat_margin_bottom);
        // Bound to the main looper so run(), which sets TextView text, always executes on the UI
        // thread.
        mHandler = new Handler(getContext().getMainLooper());
    }

    public MyVideoGridContainer2(Context context) {
        super(context);
        init();

    }

    public MyVideoGridContainer2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MyVideoGridContainer2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }


    public void setStatsManager(StatsManager statsManager) {
        this.mStatsManager = statsManager;
    }


    /**
     * A null surface is ignored. When the stats manager is enabled, the pending refresh is removed
     * before a new one is posted, so at most one refresh from this path is queued.
     */
    public void addUserVideoSurface(int uid, SurfaceView surface, boolean isLocal) {
        if (surface == null)
            return;

        int container;
        if (isLocal) {
            // Clears any entry with the value 0 from both the list and the map before the new
            // local tile is put at the head.
            if (mUidList.contains(0)) {
                //当前布局已经存在画麦控
                mUidList.remove((Integer) 0);
                mUserViewList.remove(0);
            }
            // Example: with seven tiles present, the head entry is removed from the list, the map
            // and the stats, leaving six, and the local tile then becomes the seventh.
            if (mUidList.size() == MAX_USER) {
                //删除第一个画面
                int evicted = mUidList.remove(0);
                mUserViewList.remove(evicted);
                mStatsManager.removeUserStats(evicted);
            }
            container = 0;
        } else {
            // A repeated uid replaces its old tile rather than appearing twice.
            if (mUidList.contains(uid)) {
                //当前布局已经存在这个画面
                mUidList.remove((Integer) uid);
                mUserViewList.remove(uid);
            }
            // With seven tiles already present, container becomes -1 and the remote video is not
            // shown at all.
            if (mUidList.size() < MAX_USER) container = uid;
            else container = -1;
        }
        // A remote uid of 0 also takes this branch and is inserted at the head like a local video.
        if (container == 0) {
            mUidList.add(0, uid);
        } else if (container != -1) {
            mUidList.add(uid);
        }
        if (container != -1) {
            mUserViewList.append(uid, createVideoView(surface));
            if (mStatsManager != null) {
                // uid as key
                mStatsManager.addUserStats(uid, isLocal);
                if (mStatsManager.isEnabled()) {
                    mHandler.removeCallbacks(MyVideoGridContainer2.this);
                    mHandler.postDelayed(MyVideoGridContainer2.this, STATS_REFRESH_INTERVAL);
                }
            }
            requestGridLayout();
        }
    }

    /**
     * The tile id is the surface's hash code and the stats TextView's id is the tile's hash code;
     * run() relies on the second of these to find the text view again.
     */
    private ViewGroup createVideoView(SurfaceView surface) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setId(surface.hashCode());
        // video view
        relativeLayout.addView(surface, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // stat view
        TextView stat = new TextView(getContext());
        stat.setId(relativeLayout.hashCode());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pins the stats text to the bottom of the tile, raised by the dimension read in init().
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.bottomMargin = mStatMarginBottom;
        lp.leftMargin = STAT_LEFT_MARGIN;
        stat.setTextColor(Color.WHITE);
        stat.setTextSize(STAT_TEXT_SIZE);
        relativeLayout.addView(stat, lp);
        return relativeLayout;
    }

    /**
     * For a local removal only the entry with the value 0 is removed from the list and the map;
     * the stats for uid are removed in either case. Once no tiles are left, the pending stats
     * refresh is cancelled.
     */
    public void removeUserVideo(int uid, boolean isLocal) {
        if (isLocal && mUidList.contains(0)) {
            mUidList.remove((Integer) 0);
            mUserViewList.remove(0);
        } else if (mUidList.contains(uid)) {
            mUidList.remove((Integer) uid);
            mUserViewList.remove(uid);
        }
        mStatsManager.removeUserStats(uid);
        requestGridLayout();
        if (mUidList.isEmpty()) {
            mHandler.removeCallbacks(MyVideoGridContainer2.this);
        }
    }

    /**
     * Detaches everything, including the old grid, before building a fresh one for the current
     * list.
     */
    private void requestGridLayout() {
        removeAllViews();
        layout(mUidList.size());
    }

    private void layout(int size) {
        if (gridLayout != null) {
            // Emptying the old grid detaches each tile from it, which is required before the same
            // tile can be added to the new grid, since a view can have only one parent.
            gridLayout.removeAllViews();
            removeView(gridLayout);
        }
        gridLayout = new GridLayout(getContext());
        //组件的布局属性
        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //列数,这一步很重要需要个判断自己根据长度和宽度判断
        int columnCount = 3;
        //如果小于三个默认
        if (size == 0) {
            // Examples: no tiles and five uids in allUids give 5 % 3 = 2 columns, while six give
            // the default 3; one or two tiles give one or two columns; three or four tiles give
            // two; five or more give three. None of these cases yields zero columns, so the
            // division below is safe from that.
            if (allUids.size() % 3 != 0) columnCount = allUids.size() % 3;
        } else if (size < 3) {
            columnCount = size % 3;
        } else if (size <= 4 && size >= 3) {
            columnCount = 2;
        }
        Log.e("TTT", "size大小" + size);
        Log.e("TTT", "列数" + columnCount);

        //默认格子高度
        int cellHeight = (ScreenUtils.getScreenWidth(getContext())) / columnCount;
        // Width and height are both the screen width divided by the column count, so cells are
        // square; for example, a 1080 px wide screen with two columns gives 540 x 540 cells.
        int cellWith = (ScreenUtils.getScreenWidth(getContext())) / columnCount;
        gridLayout.setColumnCount(columnCount);
        // Tiles are added in list order, so the head of mUidList fills the top-left cell; a uid
        // without a tile in the map is skipped.
        for (int i = 0; i < size; i++) {
            int uid = mUidList.get(i);
            ViewGroup viewGroup = mUserViewList.get(uid);
            if (viewGroup == null) {
                continue;
            }
            GridLayout.LayoutParams gridLayoutParams1 = new GridLayout.LayoutParams();
            gridLayoutParams1.width = cellWith;
            gridLayoutParams1.height = cellHeight;
            Log.e("TTT", "款高" + cellHeight);

            Log.e("TTT", "款高" + cellHeight);

            gridLayout.addView(viewGroup, gridLayoutParams1);
        }

        // Avatar cells reuse the cell size computed from the number of video tiles, and they come
        // after all tiles in the grid.
        for (Integer uid : allUids) {
            if (!mUidList.contains(uid)) {
                GridLayout.LayoutParams gridLayoutParams1 = new GridLayout.LayoutParams();
                gridLayoutParams1.width = cellWith;
                gridLayoutParams1.height = cellHeight;
                ImageView imageView = new ImageView(getContext());

                //灰图,
                imageView.setAlpha(0.5f);
                // A URL stored under "url" plus the uid, written by getUserImage, lets later
                // rebuilds skip the network request.
                String rul = Utils.getMsg(getContext(), "url" + uid);
                if (Utils.haveValue(rul)) {
                    Glide.with(getContext()).load(rul).asBitmap().override(80, 80).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.main_logo).error(R.mipmap.main_logo).into(imageView);
                } else {
                    getUserImage(uid, imageView);
                }
                gridLayout.addView(imageView, gridLayoutParams1);

            }
        }

        // The grid matches the container's width and wraps its own height.
        addView(gridLayout, gridLayoutParams);
    }

    /**
     * Builds relative positions for up to four tiles from the measured size, reading tile ids from
     * the map. One tile fills the container, two are stacked as full-width halves, three put one
     * full-width tile above two half-width ones, and four form a 2 x 2 grid. Later steps edit the
     * earlier entries, and entries from index 4 on stay null.
     */
    private RelativeLayout.LayoutParams[] getParams(int size) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        RelativeLayout.LayoutParams[] params = new RelativeLayout.LayoutParams[size];

        for (int i = 0; i < size; i++) {
            if (i == 0) {//第一个视频是主镜头
                params[0] = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params[0].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else if (i == 1) {
                params[1] = new RelativeLayout.LayoutParams(width, height / 2);
                params[0].height = params[1].height;
                params[1].addRule(RelativeLayout.BELOW, mUserViewList.get(mUidList.get(0)).getId());
                params[1].addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else if (i == 2) {
                params[i] = new RelativeLayout.LayoutParams(width / 2, height / 2);
                params[i - 1].width = params[i].width;
                params[i].addRule(RelativeLayout.RIGHT_OF, mUserViewList.get(mUidList.get(i - 1)).getId());
                params[i].addRule(RelativeLayout.ALIGN_TOP, mUserViewList.get(mUidList.get(i - 1)).getId());
            } else if (i == 3) {
                params[i] = new RelativeLayout.LayoutParams(width / 2, height / 2);
                params[0].width = params[i].width;
                // Passing 0 as the anchor clears a rule, so tile 1 moves from below tile 0 to the
                // top-right and tile 2 below tile 0 on the left.
                params[1].addRule(RelativeLayout.BELOW, 0);
                params[1].addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                params[1].addRule(RelativeLayout.RIGHT_OF, mUserViewList.get(mUidList.get(0)).getId());
                params[1].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);


                params[2].addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params[2].addRule(RelativeLayout.RIGHT_OF, 0);
                params[2].addRule(RelativeLayout.ALIGN_TOP, 0);
                params[2].addRule(RelativeLayout.BELOW, mUserViewList.get(mUidList.get(0)).getId());

                params[3].addRule(RelativeLayout.BELOW, mUserViewList.get(mUidList.get(1)).getId());
                params[3].addRule(RelativeLayout.RIGHT_OF, mUserViewList.get(mUidList.get(2)).getId());

            }
        }
        return params;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAllVideo();
        // getUserImage tags its requests with this view, so this drops any avatar reply still in
        // flight.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Removes the pending refresh so the handler holds no more posts of this container.
     */
    private void clearAllVideo() {
        removeAllViews();
        mUserViewList.clear();
        mUidList.clear();
        mHandler.removeCallbacks(MyVideoGridContainer2.this);
    }

    /**
     * Updates each tile's text from its StatsData, skipping a uid with no tile, no text view or no
     * data, then posts itself again. If the manager is null or disabled the chain stops, and only
     * a later addUserVideoSurface starts it again.
     */
    @Override
    public void run() {
        if (mStatsManager != null && mStatsManager.isEnabled()) {
            int count = mUidList.size();
            // Each tile is looked up by its mUidList entry in mUserViewList.
            for (int i = 0; i < count; i++) {
                // view visibility controlled by container, no need to set visibility here
                int uid = mUidList.get(i);
                ViewGroup element = mUserViewList.get(uid);
                if (element == null)
                    continue;
                // The tile's hash code is the id given to the stats TextView in createVideoView.
                TextView stat = (TextView) element.findViewById(element.hashCode());

                if (stat == null)
                    continue;

                StatsData data = mStatsManager.getStatsData(uid);
                if (data == null)
                    continue;

                String str = data.toString();

                if (str != null)
                    stat.setText(str);
            }
            mHandler.postDelayed(MyVideoGridContainer2.this, STATS_REFRESH_INTERVAL);
        }
    }


    /**
     * Builds a JSON request from the stored "UserXx" object and the uid, then on success reads the
     * first element of the reply's data array. If reading the stored object throws, the error is
     * only logged and the request is sent with the keys put before the failure.
     */
    public void getUserImage(final int userid, final ImageView imageView) {

        HashMap<String, Object> parm = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(Utils.getMsg(getContext(), "UserXx"));
            parm.put("ffbm", "11");
            parm.put("zxbm", jsonObject.get("zxjgbm").toString());
            parm.put("jgbm", jsonObject.get("jgbm").toString());
            parm.put("ywfl", "09");
            parm.put("ywlb", "11");
            parm.put("easywfl", "01");
            parm.put("easywlb", "0301");
            parm.put("khbh", jsonObject.get("grbh").toString());
            //业务流水号要拿前面的数据来进行请求

            parm.put("ywlsh", jsonObject.get("grbh").toString());
            parm.put("zhbh", "");
            parm.put("blqd", "app_02");
            parm.put("materialcode", "01");
            parm.put("pxfs", "asc");
            parm.put("wjpt", "0");
            //图片宽高是正方形的
            parm.put("imagesize", "100,100");
            parm.put("watermark", "");
            parm.put("userId", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject object = new JSONObject(parm);
        KLog.i("ChatRvAdapter", object.toString());

        // The tag lets onDetachedFromWindow cancel this request.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)
                .upJson(object.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e("ChatRvAdapter", s);

                        try {
                            JSONObject json = new JSONObject(s);
                            JSONObject jsonObject = json.getJSONArray("data").getJSONObject(0);
                            String path = jsonObject.getString("path");
                            String ywlsh = jsonObject.getString("ywlsh");
                            // Storing the path under "url" plus the uid means the next grid
                            // rebuild loads the avatar directly.
                            Utils.saveMsg(MyVideoGridContainer2.this.getContext(), "url" + userid, path);
                            Utils.saveMsg(MyVideoGridContainer2.this.getContext(), "grbm" + userid, ywlsh);
                            // The preload fills Glide's cache for the same path and size before
                            // the image is loaded into the cell.
                            Glide.with(MyVideoGridContainer2.this.getContext()).load(path).override(80, 80).diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
                            Glide.with(MyVideoGridContainer2.this.getContext()).load(path).asBitmap().override(80, 80).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.main_logo)
                                    .error(R.mipmap.main_logo).into(imageView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Logs the error, then hands it on to the base callback's handling; the cell
                    // keeps whatever image it already has.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        KLog.i("ChatRvAdapter", e.toString());
                        super.onError(call, response, e);
                    }
                });
    }
}
