/*
 * Lays out the call screen as a single RecyclerView row. The row's large SophonSurfaceView shows
 * the first entry of the participant list: the local camera preview when that entry is the current
 * user, or that entry's remote stream otherwise. Below it sits a horizontal strip driven by
 * AliRtcChatItemAdapter over the same list and engine. The views are handed to the AliRtcEngine as
 * video canvases, and the engine renders into them; this adapter only decides which view is bound
 * to which user and track.
 */
package com.ralvolix.pm.aliyun_rtc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alivc.rtc.AliRtcEngine;
import com.ralvolix.pm.R;
import com.ralvolix.pm.aliyun_rtc.bean.AliRtcChatBean;
import com.ralvolix.pm.aliyun_rtc.holder.AliRtcChatHolder;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.sdk.SophonSurfaceView;

public class AliRtcChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = "AliRtcChatAdapter";
    public Context mContext;
    /**
     * This field is replaced by the list given to the constructor. A null or empty list leaves the
     * row's views unbound.
     */
    public List<AliRtcChatBean> list = new ArrayList<>();
    public AliRtcEngine mAliRtcEngine;

    /**
     * The same list and engine references are passed on to the inner strip, so any change to the
     * list shows in both places once they are rebound.
     */
    public AliRtcChatAdapter(List<AliRtcChatBean> list, Context mContext, AliRtcEngine aliRtcEngine) {
        super();
        this.mContext = mContext;
        this.list = list;
        this.mAliRtcEngine = aliRtcEngine;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_alirtc_chat, null);
        AliRtcChatHolder mHolder = new AliRtcChatHolder(view);
        return mHolder;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AliRtcChatHolder mHolder = (AliRtcChatHolder) holder;
        // Only entry 0 drives the large view; the other entries appear only in the strip.
        if (null != list && list.size() > 0) {
            // isMe chooses the local camera path. Any other entry is bound as a remote user, using
            // its uid and the track it publishes.
            if (list.get(0).isMe) {
                startPreview(mHolder.mLocalView);
            } else {
                //判断需要当前用户的类型，调用更新分享流画面还是摄像头画面
                updateDisplay(mHolder.mLocalView, list.get(0).uid, list.get(0).aliRtcVideoTrack);
            }

            // A new layout manager and inner adapter are built on every bind, so rebinding this
            // row rebuilds the whole strip. Passing 0 makes the strip skip entry 0's remote
            // stream, which shows here.
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
            //设置为横向滑动
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mHolder.rv_others.setLayoutManager(mLinearLayoutManager);
            AliRtcChatItemAdapter mAdapter = new AliRtcChatItemAdapter(list, mContext, mAliRtcEngine,0);
            mHolder.rv_others.setAdapter(mAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, whatever the list size, because the large view and the
        // strip together form a single item.
        return 1;
    }

    /**
     * Binds remoteView to the remote user uid for each track that videoTrack names.
     * AliRtcVideoTrackNo, or any value not matched below, binds nothing.
     */
    private void updateDisplay(SophonSurfaceView remoteView, String uid, AliRtcEngine.AliRtcVideoTrack videoTrack) {
        if (AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo != videoTrack) {
            if (AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera == videoTrack) {
                AliRtcEngine.AliVideoCanvas aliVideoCanvas = new AliRtcEngine.AliVideoCanvas();
                // A translucent format plus setZOrderOnTop and setZOrderMediaOverlay place the
                // video surface above the window's other content.
                remoteView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                remoteView.setZOrderOnTop(true);
                remoteView.setZOrderMediaOverlay(true);
                aliVideoCanvas.view = remoteView;
                aliVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                mAliRtcEngine.setRemoteViewConfig(aliVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            } else if (AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen == videoTrack) {
                AliRtcEngine.AliVideoCanvas aliVideoCanvas = new AliRtcEngine.AliVideoCanvas();
                remoteView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                remoteView.setZOrderOnTop(true);
                remoteView.setZOrderMediaOverlay(true);
                aliVideoCanvas.view = remoteView;
                aliVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                mAliRtcEngine.setRemoteViewConfig(aliVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
            } else if (AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth == videoTrack) {
                // For a user publishing both tracks, the same view is registered first for the
                // camera track and then for the screen track.
                AliRtcEngine.AliVideoCanvas aliVideoCanvas1 = new AliRtcEngine.AliVideoCanvas();
                remoteView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                remoteView.setZOrderOnTop(true);
                remoteView.setZOrderMediaOverlay(true);
                aliVideoCanvas1.view = remoteView;
                aliVideoCanvas1.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                mAliRtcEngine.setRemoteViewConfig(aliVideoCanvas1, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                AliRtcEngine.AliVideoCanvas aliVideoCanvas2 = new AliRtcEngine.AliVideoCanvas();
                remoteView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                remoteView.setZOrderOnTop(true);
                remoteView.setZOrderMediaOverlay(true);
                aliVideoCanvas2.view = remoteView;
                aliVideoCanvas2.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                mAliRtcEngine.setRemoteViewConfig(aliVideoCanvas2, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
            }
        }
    }

    /**
     * 开启预览
     */
    private void startPreview(SophonSurfaceView mLocalView) {
        // The preview is stopped before the local canvas is replaced and started again afterwards,
        // so each bind of a current-user entry restarts the camera preview on this view.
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
        // Both adapters call their own copy of this for the current user, each with its own view.
        mAliRtcEngine.startPreview();
    }
}
