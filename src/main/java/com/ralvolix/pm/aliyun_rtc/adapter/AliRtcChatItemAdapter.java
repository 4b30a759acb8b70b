/*
 * Renders each participant in the shared list as one cell of the horizontal strip and reports taps
 * back to the hosting screen. On each bind, a cell for the current user starts the local camera
 * preview, and any other cell is bound to that user's remote stream. The exception is index num,
 * whose remote stream is skipped because the outer row shows it. Tapping a cell calls
 * OnChangeListener.onChangeSelect with the cell's position. The listener is the Context passed in,
 * so the screen that builds the strip must implement the interface, and that screen decides what a
 * selection changes.
 */
package com.ralvolix.pm.aliyun_rtc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alivc.rtc.AliRtcEngine;
import com.ralvolix.pm.R;
import com.ralvolix.pm.aliyun_rtc.bean.AliRtcChatBean;
import com.ralvolix.pm.aliyun_rtc.holder.AliRtcChatItemHolder;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.sdk.SophonSurfaceView;

public class AliRtcChatItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = "AliRtcChatAdapter";
    public Context mContext;
    public List<AliRtcChatBean> list = new ArrayList<>();
    public AliRtcEngine mAliRtcEngine;
    /**
     * The position whose remote stream is not bound in the strip. It defaults to -1, which means
     * every remote entry is bound; it is 0 when AliRtcChatAdapter builds the strip.
     */
    public int num = -1;
    private OnChangeListener onChangeListener;

    /**
     * Called back into the hosting screen when a cell is tapped; only the position is passed.
     */
    public interface OnChangeListener {
        public void onChangeSelect(int position);
    }

    public AliRtcChatItemAdapter(List<AliRtcChatBean> list, Context mContext, AliRtcEngine aliRtcEngine, int num) {
        super();
        this.mContext = mContext;
        this.list = list;
        this.mAliRtcEngine = aliRtcEngine;
        this.num = num;
        // The cast throws ClassCastException during construction if the Context does not implement
        // OnChangeListener.
        onChangeListener = (OnChangeListener) mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_alirtc_chat_item, null);
        AliRtcChatItemHolder mHolder = new AliRtcChatItemHolder(view);
        return mHolder;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AliRtcChatItemHolder mHolder = (AliRtcChatItemHolder) holder;
        if (null != list && list.size() > 0) {
            if (list.get(position).isMe) {
                startPreview(mHolder.mLocalView);
            } else {
                // Example: with three entries, num 0 and none of them the current user, positions
                // 1 and 2 are bound to their remote streams, and position 0 gets no
                // setRemoteViewConfig call from the strip.
                if(num != position) {
                    //判断需要当前用户的类型，调用更新分享流画面还是摄像头画面
                    updateDisplay(mHolder.mLocalView, list.get(position).uid, list.get(position).aliRtcVideoTrack);
                }
            }
            // The click handler is set again on every bind, so a recycled cell reports its new
            // position.
            itemClickListener(mHolder, list.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // One cell per list entry, including the current user and the entry shown large in the
        // outer row.
        return list.size();
    }

    /**
     * Unlike the outer row, this makes the cell's view visible before binding it. After that,
     * AliRtcVideoTrackNo binds nothing, Camera or Screen binds one track, and Both registers the
     * same view for the camera track and then the screen track.
     */
    private void updateDisplay(SophonSurfaceView mLocalView, String uid, AliRtcEngine.AliRtcVideoTrack videoTrack) {
        mLocalView.setVisibility(View.VISIBLE);
        if (AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo != videoTrack) {
            if (AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera == videoTrack) {
                AliRtcEngine.AliVideoCanvas aliVideoCanvas = new AliRtcEngine.AliVideoCanvas();
                mLocalView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                mLocalView.setZOrderOnTop(true);
                mLocalView.setZOrderMediaOverlay(true);
                aliVideoCanvas.view = mLocalView;
                aliVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                mAliRtcEngine.setRemoteViewConfig(aliVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            } else if (AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen == videoTrack) {
                AliRtcEngine.AliVideoCanvas aliVideoCanvas = new AliRtcEngine.AliVideoCanvas();
                mLocalView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                mLocalView.setZOrderOnTop(true);
                mLocalView.setZOrderMediaOverlay(true);
                aliVideoCanvas.view = mLocalView;
                aliVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                mAliRtcEngine.setRemoteViewConfig(aliVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
            } else if (AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth == videoTrack) {
                AliRtcEngine.AliVideoCanvas aliVideoCanvas1 = new AliRtcEngine.AliVideoCanvas();
                mLocalView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                mLocalView.setZOrderOnTop(true);
                mLocalView.setZOrderMediaOverlay(true);
                aliVideoCanvas1.view = mLocalView;
                aliVideoCanvas1.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                mAliRtcEngine.setRemoteViewConfig(aliVideoCanvas1, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                AliRtcEngine.AliVideoCanvas aliVideoCanvas2 = new AliRtcEngine.AliVideoCanvas();
                mLocalView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                mLocalView.setZOrderOnTop(true);
                mLocalView.setZOrderMediaOverlay(true);
                aliVideoCanvas2.view = mLocalView;
                aliVideoCanvas2.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                mAliRtcEngine.setRemoteViewConfig(aliVideoCanvas2, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
            }
        }
    }

    /**
     * 开启预览
     */
    private void startPreview(SophonSurfaceView mLocalView) {
        // Each call stops the preview, gives the engine a new local canvas on this cell's view and
        // starts the preview again, so every bind of a current-user cell restarts it.
        mAliRtcEngine.stopPreview();
        //创建一个用于放置Camera流的canvas;
        mLocalView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mLocalView.setZOrderOnTop(true);
        mLocalView.setZOrderMediaOverlay(true);
        AliRtcEngine.AliVideoCanvas aliVideoCanvas = new AliRtcEngine.AliVideoCanvas();
        aliVideoCanvas.view = mLocalView;
        aliVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        //调用摄像头流API绑定本地视频流信息
        mAliRtcEngine.setLocalViewConfig(aliVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        mAliRtcEngine.startPreview();
    }

    private void itemClickListener(AliRtcChatItemHolder holder, AliRtcChatBean aliRtcChatBean, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when the cell was last bound.
                onChangeListener.onChangeSelect(position);
            }
        });
    }

}
