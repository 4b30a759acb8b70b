/*
 * Binds a list of news items to a RecyclerView and opens the right screen when a row is tapped.
 * getItemViewType turns each item's numeric newstype, and for picture items the number of
 * comma-separated image paths, into a view type. onCreateViewHolder picks one of three layouts
 * from that type, and onBindViewHolder fills the title with tag badges, the meta line, the read
 * state and Glide images. It then wires the click handlers through itemClickListener. Tapping the
 * like area runs changeComment, which updates the item at once and rolls back if the request
 * fails. All methods share list_news, which setList_news, clearALL and addAll change without
 * notifying the RecyclerView themselves.
 */
package com.ralvolix.pm.modle_page_news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.NewsOperateBean;
import com.ralvolix.pm.modle_chat.preview.PreViewActivity;
import com.ralvolix.pm.modle_page_news.activity.NewsInfoActivity;
import com.ralvolix.pm.modle_page_news.bean.ExpandAndId;
import com.ralvolix.pm.modle_page_news.bean.NewsInfoCs;
import com.ralvolix.pm.modle_page_news.holder.HomeNoticeHolderCs;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyFormCallBack;
import com.ralvolix.pm.utils.FileUtil;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.TitleTagRoundSpan;
import com.ralvolix.pm.web.WebActivity;
import com.ralvolix.pm.web.WebPdfActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 首页消息页面列表适配器
 */

public class HomeNoticeAdapterNew3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Values 1, 2 and 3 are raw newstype values. Values 11 to 13 are view types derived for
     * picture items from their image count, so a picture item with image paths never reports type
     * 1 itself.
     */
    private static final int WITHE_PICTURE = 1;
    private static final int WITHE_VIDEO = 2;
    private static final int WITHE_PDF = 3;
    private static final int WITHE_PICTUREONE = 11;
    private static final int WITHE_PICTURETWO = 12;
    private static final int WITHE_PICTUREMUCH = 13;

    private static final int NORMAL = 0;
    private static final int BLACKTORED = 1;
    private static final int REDTOBLACK = 0;


    /**
     * Sent as pjlx when liking. It is also compared with an item's scpjlx, so an item already
     * marked "1" ignores further like taps.
     */
    private static final String ACTION_LIKE = "1";//点赞

    private String TAG = "HomeNoticeAdapterNew3";
    /**
     * Holds the reference passed in rather than a copy, so clearALL, addAll and changeComment
     * change the caller's list in place.
     */
    private List<NewsInfoCs> list_news = new ArrayList<>();
    private Context mContext;

    /**
     * Swaps the backing list reference only; the view refreshes only after the RecyclerView is
     * notified.
     */
    public void setList_news(List<NewsInfoCs> list_news) {
        this.list_news = list_news;
    }

    //图片缓存
    private LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16));

    public HomeNoticeAdapterNew3(Context mContext, List<NewsInfoCs> list_news) {
        this.list_news = list_news;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return list_news.size();
    }

    /**
     * Derives the view type from newstype. For example, newstype "1" with img_url "a.jpg,b.jpg"
     * splits into 2 parts and gives WITHE_PICTURETWO (12). newstype "3" gives 3. A null or
     * non-numeric newstype, or any other exception, gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            int type = Integer.parseInt(list_news.get(position).newstype);
            if (type == WITHE_PICTURE) {
                String ipUrl = list_news.get(position).img_url;
                if (ipUrl != null) {
                    // An empty img_url still splits into one element, so it maps to
                    // WITHE_PICTUREONE; onBindViewHolder then hides the image for that case.
                    String[] s = ipUrl.split(",");
                    if (s.length == 1)
                        return WITHE_PICTUREONE;
                    else if (s.length == 2)
                        return WITHE_PICTURETWO;
                    else if (s.length >= 3)
                        return WITHE_PICTUREMUCH;
                }
            }
            // Reached for every non-picture type, for any unknown number, and for type 1 with a
            // null img_url, which then falls through to the default layout and gets no image
            // binding.
            return type;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0, video and PDF, plus anything unmatched, share the no-picture layout.
        // Two-picture and many-picture rows share one layout, and binding hides the third image
        // for two. Inflating with a null parent means the XML root's layout params are not
        // applied.
        if (viewType == 0 || viewType == WITHE_VIDEO) {
            View view = View.inflate(parent.getContext(), R.layout.item_page_news_nopicture, null);
            return new HomeNoticeHolderCs(view);
        } else if (viewType == WITHE_PICTUREONE) {
            View view = View.inflate(parent.getContext(), R.layout.item_page_news_rightpicture, null);
            return new HomeNoticeHolderCs(view);
        } else if (viewType == WITHE_PICTUREMUCH || viewType == WITHE_PICTURETWO) {
            View view = View.inflate(parent.getContext(), R.layout.item_page_news_muchpicture, null);
            return new HomeNoticeHolderCs(view);
        } else if (viewType == WITHE_PDF) {
            View view = View.inflate(parent.getContext(), R.layout.item_page_news_nopicture, null);
            return new HomeNoticeHolderCs(view);
        }
        return new HomeNoticeHolderCs(View.inflate(parent.getContext(), R.layout.item_page_news_nopicture, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rebuilds the whole row on every bind, because holders are reused between positions and
        // any field left unset would show the previous item's data.
        KLog.i(TAG, "ggnew +" + position);
        HomeNoticeHolderCs homeNoticeHolder = (HomeNoticeHolderCs) holder;

        SpannableStringBuilder spannable = new SpannableStringBuilder();

        // Each badge appends a 4-character label and applies a 13dp size span from 0 to the
        // current length. It then applies a rounded tag span to the last 4 characters and adds a
        // spacer. For example, an ad badge spans 0–4 and the length becomes 5. A following pinned
        // badge then gets its tag span over 5–9. The exclusive end keeps later appended text,
        // including the title, at normal size.
        if (list_news.get(position).tjlx != null) {
            if (list_news.get(position).tjlx.equals("2")) {
                spannable.append(" 广告 ");
                TitleTagRoundSpan span = new TitleTagRoundSpan(ContextCompat.getColor(mContext, R.color.account_gjj), ContextCompat.getColor(mContext, R.color.account_gjj));
                spannable.setSpan(new AbsoluteSizeSpan(13, true), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(span, spannable.length() - 4, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.append(" ");
            }
        }

        // tjlx "1" and "2" exclude each other, but the pinned badge below is added on its own, so
        // a row can show two badges.
        if (list_news.get(position).tjlx != null) {
            if (list_news.get(position).tjlx.equals("1")) {
                spannable.append(" 热门 ");
                TitleTagRoundSpan span = new TitleTagRoundSpan(ContextCompat.getColor(mContext, R.color.red), ContextCompat.getColor(mContext, R.color.red));
                spannable.setSpan(new AbsoluteSizeSpan(13, true), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(span, spannable.length() - 4, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.append(" ");
            }
        }

        // Any toplevel other than "0", including an empty string, counts as pinned.
        if (list_news.get(position).toplevel != null) {
            if (!list_news.get(position).toplevel.equals("0")) {
                spannable.append(" 置顶 ");
                TitleTagRoundSpan span = new TitleTagRoundSpan(ContextCompat.getColor(mContext, R.color.red), ContextCompat.getColor(mContext, R.color.red));
                spannable.setSpan(new AbsoluteSizeSpan(13, true), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(span, spannable.length() - 4, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.append(" ");
            }
        }


        //发布时间
        String creatdate = list_news.get(position).creatdate;
        // Timestamps longer than 10 characters are cut to their first 11 characters. For example,
        // a 19-character value keeps indexes 0–10.
        if (creatdate != null && creatdate.length() > 10) {
            creatdate = creatdate.substring(0, 11);
        }
        String ydrs = list_news.get(position).ydrs;

        // Builds the meta line from whichever of author and date have values, separated by three
        // spaces; the read count is always appended.
        if (Utils.haveValue(list_news.get(position).author)) {
            if (Utils.haveValue(creatdate)) {
                homeNoticeHolder.getTv_from().setText(list_news.get(position).author + "   " + creatdate + "   " + ydrs + "已读");

            } else {
                homeNoticeHolder.getTv_from().setText(list_news.get(position).author + "   " + ydrs + "已读");
            }
        } else {
            if (Utils.haveValue(creatdate)) {
                homeNoticeHolder.getTv_from().setText(creatdate + "   " + ydrs + "已读");

            } else {
                homeNoticeHolder.getTv_from().setText(ydrs + " 已读");
            }
        }
        // sfyd is trimmed unchecked, so it must be non-null.
        String sfyd = list_news.get(position).sfyd.trim();
        KLog.i(TAG, sfyd);
        // Only an exact "0" shows the unread label; empty or any other value shows read in grey.
        if (!TextUtils.isEmpty(sfyd) && sfyd.equals("0")) {
            //设置为未读
            homeNoticeHolder.getTv_ydrs().setTextColor(mContext.getResources().getColor(com.ralvolix.pm.R.color.colorPrimary));
            homeNoticeHolder.getTv_ydrs().setText("未读");
        } else {
            //设置为已读，颜色灰色
            homeNoticeHolder.getTv_ydrs().setTextColor(mContext.getResources().getColor(R.color.font_grey));
            homeNoticeHolder.getTv_ydrs().setText("已读");
        }
        // The title color is reset on every bind because recycled holders keep the previous color.
        homeNoticeHolder.getTv_title().setTextColor(ResourcesCompat.getColor(mContext.getResources(), com.ralvolix.pm.R.color.black, null));
        // cs is the same object as the list entry, so writes such as share_img below change the
        // stored item.
        final NewsInfoCs cs = list_news.get(position);

        // The badges are only shown together with a title; with no title the whole text, badges
        // included, is cleared.
        if (Utils.haveValue(cs.title)) {
            spannable.append(cs.title);
            homeNoticeHolder.getTv_title().setText(spannable);
        } else {
            homeNoticeHolder.getTv_title().setText("");
        }

        //设置显示处理
        if (getItemViewType(position) != 0) {
            if (getItemViewType(position) == WITHE_PICTUREONE) {
                // Guards against an empty img_url. It also hides the bottom bar, which is
                // null-checked because not every inflated layout may supply it.
                if (!TextUtils.isEmpty(list_news.get(position).img_url)) {
                    homeNoticeHolder.getIv_img().setVisibility(View.VISIBLE);
                    String[] split = list_news.get(position).img_url.split(",");
                    // The URL is img_ip followed by the first path. RESULT caches the transformed
                    // bitmap on disk, and the custom target writes the bitmap straight into the
                    // view.
                    Glide.with(mContext).load(list_news.get(position).img_ip + split[0]).asBitmap().centerCrop().placeholder(R.mipmap.bg_new).
                            diskCacheStrategy(DiskCacheStrategy.RESULT).
                            into(getTargetImageView(homeNoticeHolder.getIv_img()));
                    KLog.i(TAG, list_news.get(position).img_ip + split[0]);
                    // Stores the resolved first-image URL on the item for later use by whatever
                    // reads share_img.
                    cs.share_img = list_news.get(position).img_ip + split[0];
                    if (homeNoticeHolder.getRl_bottom() != null)
                        homeNoticeHolder.getRl_bottom().setVisibility(View.VISIBLE);
                } else {
                    homeNoticeHolder.getIv_img().setVisibility(View.GONE);
                    if (homeNoticeHolder.getRl_bottom() != null)
                        homeNoticeHolder.getRl_bottom().setVisibility(View.GONE);
                }
            } else if (getItemViewType(position) == WITHE_PICTURETWO) {
                // The third image is hidden because this layout is shared with the many-picture
                // type and may come from a recycled three-image row.
                String[] split = list_news.get(position).img_url.split(",");
                homeNoticeHolder.getIm_one().setVisibility(View.VISIBLE);
                homeNoticeHolder.getIm_two().setVisibility(View.VISIBLE);
                homeNoticeHolder.getIm_three().setVisibility(View.GONE);
                Glide.with(mContext).load(list_news.get(position).img_ip + split[0]).asBitmap().centerCrop().placeholder(R.mipmap.bg_new_two).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).
                        into(getTargetImageView(homeNoticeHolder.getIm_one()));
                Glide.with(mContext).load(list_news.get(position).img_ip + split[1]).asBitmap().centerCrop().placeholder(R.mipmap.bg_new_two).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).
                        into(getTargetImageView(homeNoticeHolder.getIm_two()));
            } else if (getItemViewType(position) == WITHE_PICTUREMUCH) {
                // Only the first three paths are loaded; any further paths are ignored.
                String[] split = list_news.get(position).img_url.split(",");
                homeNoticeHolder.getIm_one().setVisibility(View.VISIBLE);
                homeNoticeHolder.getIm_two().setVisibility(View.VISIBLE);
                homeNoticeHolder.getIm_three().setVisibility(View.VISIBLE);
                Glide.with(mContext).load(list_news.get(position).img_ip + split[0]).asBitmap().centerCrop().placeholder(R.mipmap.bg_newthree).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).
                        into(getTargetImageView(homeNoticeHolder.getIm_one()));
                Glide.with(mContext).load(list_news.get(position).img_ip + split[1]).asBitmap().centerCrop().placeholder(R.mipmap.bg_newthree).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).
                        into(getTargetImageView(homeNoticeHolder.getIm_two()));
                Glide.with(mContext).load(list_news.get(position).img_ip + split[2]).asBitmap().centerCrop().placeholder(R.mipmap.bg_newthree).
                        diskCacheStrategy(DiskCacheStrategy.RESULT).
                        into(getTargetImageView(homeNoticeHolder.getIm_three()));
            } else if (getItemViewType(position) == WITHE_VIDEO) {
                // Video and PDF rows hide the operate row that holds the like control.
                homeNoticeHolder.getLl_operate().setVisibility(View.GONE);
            } else if (getItemViewType(position) == WITHE_PDF) {
                homeNoticeHolder.getLl_operate().setVisibility(View.GONE);

            }
        }

        // Handlers are rebound on each bind so they capture this row's item and position.
        itemClickListener(homeNoticeHolder, cs, position);
    }

    /**
     * Sizes a thumbnail to a third of the screen width minus 30dp, at 0.68 of that width in
     * height. For example, 1080px wide with 30dp = 90px gives (1080−90)/3 = 330 wide, and 330 ×
     * 0.68 = 224.4, truncated to 224 high. The params are LinearLayout params, so the view's
     * parent must be a LinearLayout.
     */
    private void threePicture(ImageView iv, DisplayMetrics displayMetrics) {

        int widthImg = (displayMetrics.widthPixels - Utils.Dp2Px(mContext, 30)) / 3;
        int heightImg = (int) ((displayMetrics.widthPixels - Utils.Dp2Px(mContext, 30)) / 3 * 0.68);
        iv.setLayoutParams(new LinearLayout.LayoutParams(widthImg, heightImg));
    }

    /**
     * Integer.parseInt throws NumberFormatException for both null and non-numeric text, so both
     * return 0.
     */
    private static int parseNewsType(String newstype) {
        try {
            return Integer.parseInt(newstype);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void itemClickListener(HomeNoticeHolderCs homeNoticeHolder, NewsInfoCs msgInfo, int position) {
        homeNoticeHolder.getLl_comment().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks a repeat like once the item is already marked liked; scpjlx must be
                // non-null here.
                if (msgInfo.scpjlx.equals(ACTION_LIKE)) {
                    return;
                }
                changeComment(homeNoticeHolder, msgInfo.id,
                        ACTION_LIKE, msgInfo, Utils.getMsg(mContext, "userid"));
            }
        });

        homeNoticeHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KLog.i(TAG, msgInfo.share);

                Intent intent = null;
                // Checks targets in order: a non-blank out_url opens it in WebActivity. Otherwise
                // sfpx opens news_url with a user ticket. Otherwise a PDF type opens a preview.
                // Everything else opens NewsInfoActivity.
                if ((msgInfo.out_url != null) && (TextUtils.isEmpty(msgInfo.out_url.trim())== false)){
                    intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("web_url", msgInfo.out_url);
                    intent.putExtra("type", "-1");
                    Log.e("TTT",msgInfo.out_url);
                }
                 else if(msgInfo.sfpx) {
                    intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("web_url", msgInfo.news_url);
                    intent.putExtra("type", "99999");
                    intent.putExtra("tztype", " ");
                    intent.putExtra("cpbs", "bbPro");
                    // The ticket is the stored UserXx JSON with grxx added. If UserXx does not
                    // parse, the ticket extra is left out but the activity still opens.
                    String userXx = Utils.getMsg(mContext, "UserXx");
                    JSONObject userTicket;
                    try {
                        userTicket = new JSONObject(userXx);
                        userTicket.put("grxx", Utils.getMsg(mContext, "grxx"));
                        intent.putExtra("ticket", userTicket.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // fileName keeps the last "/" itself. For example, "x/y/doc.pdf" gives
                    // "/doc.pdf". A URL with no "/" makes substring(-1) throw, and the catch falls
                    // back to WebPdfActivity with the same URL.
                    if (!TextUtils.isEmpty(msgInfo.newstype) && WITHE_PDF == parseNewsType(msgInfo.newstype)) {
                        try {
                            String url = msgInfo.img_ip + msgInfo.img_url;
                            String fileName = url == null ? "" : url.substring(url.lastIndexOf("/"));
                            intent = new Intent(v.getContext(), PreViewActivity.class);
                            intent.putExtra("FILEURL", url);
                            intent.putExtra("FILENAME", fileName);
                            intent.putExtra("DATA", msgInfo.creatdate);
                            intent.putExtra("FILETYPE", FileUtil.getMIMEType(fileName));
                            intent.putExtra("USERID", "htmlpreview");
                        } catch (Exception e) {
                            e.printStackTrace();
                            intent = new Intent(v.getContext(), WebPdfActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("web_url", msgInfo.img_ip + msgInfo.img_url);
                            intent.putExtra("title", "");
                        }
                    } else {
                        // Passes the whole item as a Parcelable alongside its id, position and
                        // news_url.
                        intent = new Intent(v.getContext(), NewsInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("newsId", msgInfo.id);
                        bundle.putInt("position", position);
                        bundle.putParcelable("data", msgInfo);
                        bundle.putString("url", msgInfo.news_url);
                        bundle.putString("title"," ");
                        intent.putExtras(bundle);
                    }
                }

                // Uses the clicked view's context, so the intent built in whichever branch ran is
                // always started.
                v.getContext().startActivity(intent);
            }
        });
    }


    /**
     * 清空列表
     */
    public void clearALL() {
        // Empties the shared list in place without notifying the RecyclerView.
        list_news.clear();
    }

    /**
     * 添加数据
     *
     * @param list_news
     */
    public void addAll(List<NewsInfoCs> list_news, List<ExpandAndId> list_id) {
        // Appends the items to the shared list without notifying the RecyclerView.
        this.list_news.addAll(list_news);
    }

    //人员点赞
    private void changeComment(HomeNoticeHolderCs holder, long id, String likeType, NewsInfoCs msginfo, String userId) {

        // Optimistic like: the previous type and count are saved here, and the item is updated
        // before the request. Both are restored if the server reports failure or the call errors.
        String copyLastComment = list_news.get(list_news.indexOf(msginfo)).scpjlx;
        // yxsl must be numeric, or parseInt throws before any state changes. Each access looks the
        // item up again with indexOf.
        int copyValue = Integer.parseInt(list_news.get(list_news.indexOf(msginfo)).yxsl);

        list_news.get(list_news.indexOf(msginfo)).scpjlx = likeType;
        list_news.get(list_news.indexOf(msginfo)).yxsl = String.valueOf(copyValue + 1);

        //启动动画效果
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2, 1, 2,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Scales the icon 1→2 around its centre for 300ms, then reverses once, so it grows and
        // shrinks over 600ms.
        scaleAnimation.setDuration(300);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // At the midpoint the icon switches to the liked image, and notifyItemChanged
                // rebinds the row with the already-updated count.
                holder.getIm_like().setImageDrawable(mContext.getResources().
                        getDrawable(R.mipmap.news_like));
                notifyItemChanged(list_news.indexOf(msginfo));
            }
        });
        holder.getIm_like().startAnimation(scaleAnimation);
        HttpParams params = new HttpParams();
        //第一步进行点赞操作
        params.put("id", id);
        params.put("pjlx", likeType);
        // msginfo.scpjlx was already set to likeType above, so bglx sends the new value.
        params.put("bglx", msginfo.scpjlx);
        params.put("userid", userId);
        // Tagging the request with the adapter lets OkGo cancel it by that tag.
        OkGo.post(OkGoNetManager.getInstance().NEWS_COMMENT_URL +
                OkGoNetManager.NEWSCOMMENT).tag(this).isMultipart(true)
                .params(params).execute(new MyFormCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A false success flag restores the saved type and count and resets the icon, but
                // no rebind is requested, so a shown count stays until the next bind.
                NewsOperateBean newsOperateBean = new Gson().fromJson(s, NewsOperateBean.class);
                if (!newsOperateBean.success) {
                    Utils.showShort(mContext, "点赞失败");
                    //如果点赞失败，恢复上一次点赞的栏目
                    msginfo.scpjlx = copyLastComment;
                    msginfo.yxsl = String.valueOf(copyValue);
                    holder.getIm_like().setImageDrawable(mContext.getResources().
                            getDrawable(R.mipmap.news_nolike));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network or parse error rolls back exactly as a server-reported failure does.
                super.onError(call, response, e);
                KLog.i(TAG, e.toString());
                Utils.showShort(mContext, "点赞失败");
                msginfo.scpjlx = copyLastComment;
                msginfo.yxsl = String.valueOf(copyValue);
                holder.getIm_like().setImageDrawable(mContext.getResources().
                        getDrawable(R.mipmap.news_nolike));
            }
        });
    }

    /**
     * Returns a Glide target whose setResource sets the loaded bitmap directly on the given view.
     */
    private BitmapImageViewTarget getTargetImageView(ImageView imageView) {
        return new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                imageView.setImageBitmap(resource);
            }
        };
    }

    public interface OnReadStateChangeListener {
        void onReadStateChange(int position);
    }

    private OnReadStateChangeListener onReadStateChangeListener;

    public void setOnReadStateChangeListener(OnReadStateChangeListener onReadStateChangeListener) {
        this.onReadStateChangeListener = onReadStateChangeListener;
    }


}
