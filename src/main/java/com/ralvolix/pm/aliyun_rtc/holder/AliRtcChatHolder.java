/*
 * RecyclerView holder for a chat layout that holds a SophonSurfaceView and a nested RecyclerView
 * (rv_others). Both are looked up once, when the holder is built.
 */
package com.ralvolix.pm.aliyun_rtc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvolix.pm.R;

import org.webrtc.sdk.SophonSurfaceView;

public class AliRtcChatHolder extends RecyclerView.ViewHolder {

    public SophonSurfaceView mLocalView;
    public RecyclerView rv_others;

    public AliRtcChatHolder(View itemView) {
        super(itemView);
        mLocalView = itemView.findViewById(R.id.sf_local_view);
        rv_others = itemView.findViewById(R.id.rv_others);
    }
}
