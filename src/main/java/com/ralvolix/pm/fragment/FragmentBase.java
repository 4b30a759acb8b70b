/*
 * Base for ViewPager fragments that loads data lazily. Each time setUserVisibleHint reports the
 * fragment visible, lazyLoad runs, and a JSONException it throws is printed and swallowed. The
 * remaining lifecycle overrides only log under one fixed tag.
 */
package com.ralvolix.pm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.socks.library.KLog;

import org.json.JSONException;

/**
 * Fragment base类
 * 主要实现 懒加载
 */

public abstract class FragmentBase extends Fragment {
    /**
     * Mirrors the last user-visible hint and is updated on every setUserVisibleHint call.
     */
    protected boolean isVisible;
    public boolean ISLOADING=false;
    public boolean ISREFRESH=false;
    /**
     * Fixed, so all subclasses log under the same tag.
     */
    private String TAG = "FragmentBase";


    /**
     * 在这里实现Fragment数据的缓加载.
     */
    protected abstract void  lazyLoad() throws JSONException ;

    private void onInvisible() {}

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        KLog.d(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.d(TAG, "onCreate");
    }

    /**
     * viewpager中根据getUserVisiable来判断fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it, so isVisible matches what getUserVisibleHint
        // returns.
        if (this.getUserVisibleHint()) {
            KLog.d(TAG, "可见");
            isVisible = true;
            onVisible();
        } else {
            KLog.d(TAG, "不可见");
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见
     */
    private void onVisible() {
        try {
            lazyLoad();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        KLog.d(TAG, "onCreateView");
        // Fragment's default returns null, so subclasses override this to supply a layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.d(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        KLog.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.d(TAG, "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        KLog.d(TAG, "onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.d(TAG, "onDestroyView()");
    }

    @Override
    public void onDestroy() {
        // Logs before super, unlike the other overrides, so the message appears before teardown
        // starts.
        KLog.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KLog.d(TAG, "onDetach()");
    }

}
