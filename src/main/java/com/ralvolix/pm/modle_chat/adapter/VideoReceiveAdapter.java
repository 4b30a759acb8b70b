/*
 * Lists the other participants of a video call, taken from two parallel arrays of ids and names.
 * Each row shows the last two characters of the name on a blue badge, the full name and an avatar.
 * On the first bind of an id, the cached URL is cleared and a "loadHeadUrl" flag is set, which
 * forces one fresh lookup. After that, a stored URL is loaded through Glide at 40x40. With no
 * stored URL, getUserImage posts a request, stores the returned path, preloads it and refreshes
 * the row.
 */
package com.ralvolix.pm.modle_chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.qunzu.holder.QunZuDetailHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoReceiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "VideoReceiveAdapter";
    private boolean isShowMain = false;
    public Context mContext;
    private String[] othersNames;
    private String[] othersIds;
    private AddClick addClick;

    /**
     * Both arrays are indexed by the same position, and the row count comes from othersIds, so
     * othersNames must be at least as long.
     */
    public VideoReceiveAdapter(Context mContext, String[] othersIds, String[] othersNames) {
        this.mContext = mContext;
        this.othersIds = othersIds;
        this.othersNames = othersNames;
    }

    @Override
    public int getItemCount() {
        return othersIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final QunZuDetailHolder imageHolder = (QunZuDetailHolder) holder;
        // This holder is not recycled, so an image that finishes loading later stays with this
        // row.
        holder.setIsRecyclable(false);
        String id = othersIds[position];
        String user = othersNames[position];

        imageHolder.tv_name.setVisibility(View.VISIBLE);
        imageHolder.iv_chat_head.setVisibility(View.VISIBLE);
        String mName = "";
        // Keeps the last two characters, so "Alexander" becomes "er". Names of two characters or
        // fewer are shown whole.
        if (user.length() > 2) {
            mName = user.substring(user.length() - 2, user.length());
        } else {
            mName = user;
        }
        imageHolder.tv_icon.setText(mName);
        imageHolder.tv_icon.setBackground(mContext.getResources().getDrawable(R.drawable.shap_blue));
        imageHolder.tv_name.setText(user);
        // On the first bind of an id, for example 7, the flag is not "false": url7 is cleared and
        // the flag is set, so the fetch below runs. Later binds skip the clearing and reuse
        // whatever URL the fetch stored.
        if (!Utils.getMsg(mContext, "loadHeadUrl" + id).equals("false")) {
            //没有加载头像
            Utils.saveMsg(mContext, "url" + id, "");
            Utils.saveMsg(mContext, "loadHeadUrl" + id, "false");
        }
        String url = Utils.getMsg(mContext, "url" + id);
        if (Utils.haveValue(url)) {
            Glide.with(mContext).load(url).override(40, 40).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageHolder.iv_chat_head);
        } else {
            // Ids must be decimal integers, because parseInt throws on anything else.
            getUserImage(Integer.parseInt(id), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the item layout's root layout params are not taken from the parent.
        View inflate = View.inflate(parent.getContext(), R.layout.item_video_receive, null);
        return new QunZuDetailHolder(inflate);
    }

    public void getUserImage(int userid, int position) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject UserXx = new JSONObject(Utils.getMsg(mContext, "UserXx"));

            map.put("ffbm", "11");
            map.put("zxbm", UserXx.get("zxjgbm").toString());
            map.put("jgbm", UserXx.get("jgbm").toString());
            map.put("ywfl", "09");
            map.put("ywlb", "11");
            map.put("easywfl", "01");
            map.put("easywlb", "0301");
            map.put("khbh", UserXx.get("grbh").toString());
            map.put("ywlsh", UserXx.get("grbh").toString());
            map.put("zhbh", "");
            map.put("blqd", "app_02");
            map.put("materialcode", "01");
            map.put("pxfs", "asc");
            map.put("wjpt", "0");
            map.put("imagesize", "100,100");
            map.put("watermark", "");
            map.put("userId", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONObject jsonObject = new JSONObject(map);
        KLog.i("ChatRvAdapter", jsonObject.toString());
        PostRequest imagePostRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE).tag(this).upJson(jsonObject.toString());
        imagePostRequest.execute(new MyArrayCallBack() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.e("ChatRvAdapter", s);
                try {
                    JSONObject j = new JSONObject(s);
                    JSONObject jsonObject1 = j.getJSONArray("data").getJSONObject(0);
                    final String url = jsonObject1.getString("path");
                    final String grbh = jsonObject1.getString("ywlsh");
                    Utils.saveMsg(mContext, "url" + userid, url + "");
                    // Also stores the returned ywlsh under "grbm"+userid.
                    Utils.saveMsg(mContext, "grbm" + userid, grbh + "");

                    // The preload uses the same 40x40 size and cache strategy as the bind, so the
                    // load after notifyItemChanged can be served from Glide's cache.
                    Glide.with(mContext).load(url).override(40, 40).diskCacheStrategy(DiskCacheStrategy.RESULT).preload();
                    // An empty path skips the refresh. A rebind without a URL would start another
                    // request.
                    if (!TextUtils.isEmpty(url)) {
                        notifyItemChanged(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                KLog.i("ChatRvAdapter", e.toString());
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Callback that takes a row position; it is registered through setAddClick.
     */
    public interface AddClick {
        void onClick(int position);
    }

    public void setAddClick(AddClick addClick) {
        this.addClick = addClick;
    }
}
