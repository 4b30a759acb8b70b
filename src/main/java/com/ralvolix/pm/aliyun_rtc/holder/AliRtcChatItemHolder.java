/*
 * RecyclerView holder for one video item, caching the SophonSurfaceView found by sf_local_view
 * when the holder is built.
 */
package com.ralvolix.pm.aliyun_rtc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvolix.pm.R;

import org.webrtc.sdk.SophonSurfaceView;

public class AliRtcChatItemHolder extends RecyclerView.ViewHolder {
    public SophonSurfaceView mLocalView;

    public AliRtcChatItemHolder(View itemView) {
        super(itemView);
        mLocalView = itemView.findViewById(R.id.sf_local_view);
    }
}
