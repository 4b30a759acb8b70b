/*
 * Wraps one news-list row for a RecyclerView and hands out its child views through getters that
 * look each view up by id only on first request. Each getter checks its cached field. If the field
 * is still null, it calls findViewById on the stored row view, casts the result to the declared
 * widget type and keeps it. An adapter can therefore bind any subset of views without paying for
 * lookups it never uses. No getter depends on another, so they may be called in any order.
 */
package com.ralvolix.pm.modle_page_news.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;

public class HomeNoticeHolderCs extends RecyclerView.ViewHolder {
    /**
     * Declaring a field with this name hides the inherited public itemView of
     * RecyclerView.ViewHolder. The constructor stores the same row view in both, and every getter
     * here reads this one.
     */
    public View itemView;

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_time;
    /**
     * The single-image slot is a RoundedImageView, while the three numbered image slots below are
     * plain ImageView. Each getter casts to exactly its declared type, so the matching layout view
     * must be of a compatible class or a ClassCastException is thrown on first access.
     */
    private RoundedImageView iv_img;

    private TextView tv_ad;
    private TextView tv_top;
    private TextView tv_hot;
    private TextView tv_from;

    private ImageView iv_img1;
    private ImageView iv_img2;
    private ImageView iv_img3;

    private RoundedImageView im_one;
    private RoundedImageView im_two;
    private RoundedImageView im_three;

    private LinearLayout ll_comment;
    private LinearLayout ll_operate;

    private ImageView im_watch;
    private ImageView im_comment;
    private ImageView im_like;
    private TextView tv_ydrs;

    private TextView tv_watch;
    private TextView tv_comment;
    private TextView tv_like;

    private RelativeLayout rl_bottom;

    /**
     * The row view must already be inflated. Nothing is looked up here, so construction costs only
     * the field assignments and the first getter call does the search.
     */
    public HomeNoticeHolderCs(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    /**
     * Lazy lookup pattern shared by every getter: if the layout has no view with this id,
     * findViewById returns null and the field stays null. The search is then repeated on each
     * later call, which keeps returning null.
     */
    public TextView getTv_title() {
        if (tv_title == null)
            tv_title = (TextView) itemView.findViewById(R.id.tv_news_title_name);
        return tv_title;
    }

    public TextView getTv_content() {
        if (tv_content == null)
            tv_content = (TextView) itemView.findViewById(R.id.tv_news_content);
        return tv_content;
    }

    public TextView getTv_time() {
        if (tv_time == null)
            tv_time = (TextView) itemView.findViewById(R.id.tv_news_time);
        return tv_time;
    }

    public RoundedImageView getIv_img() {
        if (iv_img == null)
            iv_img = (RoundedImageView) itemView.findViewById(R.id.iv_img);
        return iv_img;
    }

    public TextView getTv_ad() {
        if (tv_ad == null)
            tv_ad = (TextView) itemView.findViewById(R.id.tv_news_ad);
        return tv_ad;
    }

    public TextView getTv_top() {
        if (tv_top == null)
            tv_top = (TextView) itemView.findViewById(R.id.tv_news_top);
        return tv_top;
    }

    public TextView getTv_hot() {
        if (tv_hot == null)
            tv_hot = (TextView) itemView.findViewById(R.id.tv_news_hot);
        return tv_hot;
    }

    public TextView getTv_from() {
        if (tv_from == null)
            tv_from = (TextView) itemView.findViewById(R.id.tv_news_from);
        return tv_from;
    }

    public ImageView getIv_img1() {
        if (iv_img1 == null)
            iv_img1 = (ImageView) itemView.findViewById(R.id.iv_img1);
        return iv_img1;
    }

    public ImageView getIv_img2() {
        if (iv_img2 == null)
            iv_img2 = (ImageView) itemView.findViewById(R.id.iv_img2);
        return iv_img2;
    }

    public ImageView getIv_img3() {
        if (iv_img3 == null)
            iv_img3 = (ImageView) itemView.findViewById(R.id.iv_img3);
        return iv_img3;
    }

    public RoundedImageView getIm_one() {
        if (im_one == null)
            im_one = (RoundedImageView) itemView.findViewById(R.id.im_one);
        return im_one;
    }

    public RoundedImageView getIm_two() {
        if (im_two == null)
            im_two = (RoundedImageView) itemView.findViewById(R.id.im_two);
        return im_two;
    }

    public RoundedImageView getIm_three() {
        if (im_three == null)
            im_three = (RoundedImageView) itemView.findViewById(R.id.im_three);
        return im_three;
    }

    public LinearLayout getLl_comment() {
        if (ll_comment == null)
            ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
        return ll_comment;
    }

    public LinearLayout getLl_operate() {
        if (ll_operate == null)
            ll_operate = (LinearLayout) itemView.findViewById(R.id.ll_operate);
        return ll_operate;
    }

    public ImageView getIm_watch() {
        if (im_watch == null)
            im_watch = (ImageView) itemView.findViewById(R.id.im_watch);
        return im_watch;
    }

    public ImageView getIm_comment() {
        if (im_comment == null)
            im_comment = (ImageView) itemView.findViewById(R.id.im_comment);
        return im_comment;
    }

    public ImageView getIm_like() {
        if (im_like == null)
            im_like = (ImageView) itemView.findViewById(R.id.im_like);
        return im_like;
    }

    /**
     * This getter looks up the news-prefixed id tv_news_ydrs, while the three count labels below
     * use ids equal to their field names.
     */
    public TextView getTv_ydrs() {
        if (tv_ydrs == null)
            tv_ydrs = (TextView) itemView.findViewById(R.id.tv_news_ydrs);
        return tv_ydrs;
    }

    public TextView getTv_watch() {
        if (tv_watch == null)
            tv_watch = (TextView) itemView.findViewById(R.id.tv_watch);
        return tv_watch;
    }

    public TextView getTv_comment() {
        if (tv_comment == null)
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
        return tv_comment;
    }

    public TextView getTv_like() {
        if (tv_like == null)
            tv_like = (TextView) itemView.findViewById(R.id.tv_like);
        return tv_like;
    }

    /**
     * Once the first lookup succeeds, this getter returns the same instance on every later call,
     * like all the others, so callers may hold the result or fetch it again.
     */
    public RelativeLayout getRl_bottom() {
        if (rl_bottom == null)
            rl_bottom = (RelativeLayout) itemView.findViewById(R.id.rl_bottom);
        return rl_bottom;
    }
}
