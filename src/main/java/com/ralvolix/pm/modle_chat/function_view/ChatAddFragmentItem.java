/*
 * Fills one page of the chat "+" panel with a four-column grid of three entries titled 拍照, 图片 and
 * 文件, drawn by ChatAddPageAdapter. onAttach also sets up the ImagePicker singleton with a camera
 * button, free rectangular cropping, up to nine picks and 1000 by 1000 pixel output. When the
 * adapter hands back an intent, the host activity starts it.
 */
package com.ralvolix.pm.modle_chat.function_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.isseiaoki.simplecropview.FreeCropImageView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.ralvolix.pm.R;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_chat.preview.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * ClassName: ChatAddFragmentItem
 */

public class ChatAddFragmentItem extends FragmentBase {

    private String TAG = ChatAddFragmentItem.class.getSimpleName();
    private View view;
    private RecyclerView rv;
    private List<ChatAddItemBean> list = new ArrayList<>();
    private ChatAddPageAdapter chatAddPageAdapter;
    private Context mContext;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext = context;

        // These settings go on a process-wide singleton, so they apply to every later ImagePicker
        // use, not only this page, and they are applied again on each attach.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪
        imagePicker.setFreeCrop(true, FreeCropImageView.CropMode.FREE);     // 设置是否可以自由任意裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(9);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout params on the XML root are not applied.
        view = inflater.inflate(R.layout.layout_fragment_chat_add_item, null);
        rv = (RecyclerView) view.findViewById(R.id.rv_department);
        initData();
        return view;
    }


    private void initData() {
        // The list is rebuilt on each view creation, so the grid always holds these three entries
        // in this order.
        list = new ArrayList<>();
        list.add(new ChatAddItemBean(R.drawable.chat_app_paizhao_btn_normal, "拍照"));
        list.add(new ChatAddItemBean(R.drawable.chat_app_tupian_btn_normal, "图片"));
        list.add(new ChatAddItemBean(R.drawable.chat_app_wenjian_btn_normal, "文件"));
        chatAddPageAdapter = new ChatAddPageAdapter(list, mContext);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        rv.setLayoutManager(manager);
        rv.setAdapter(chatAddPageAdapter);
        chatAddPageAdapter.notifyDataSetChanged();
        chatAddPageAdapter.setGetIntentOnClick(new ChatAddPageAdapter.GetIntentOnClick() {
            @Override
            public void OnClick(Intent intent) {
                // Starting from the activity rather than the fragment leaves 291 unchanged as the
                // request code the activity receives in onActivityResult.
                getActivity().startActivityForResult(intent, 291);
            }
        });
    }


    @Override
    protected void lazyLoad() {

    }

}
