/*
 * Binds contacts into selectable rows for building a group. Each row has three icon states,
 * checked in order: members from QunZuBean's self and base lists show a locked icon, members in
 * the add list show as selected, and everyone else shows as unselected. A click toggles the
 * contact in the add list and writes the list back to QunZuBean. It then informs the hosting
 * context, which must implement OnChangeNumListener, posts an EventBus SELECT message and rebinds
 * all rows. Avatars use a stored URL kept under "url" plus the user id; when that is missing, a
 * request fetches and stores it, then refreshes the row. sideLetter must run before
 * getLetterPosition.
 */
package com.ralvolix.pm.modle_chat.qunzu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lzy.okgo.OkGo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TongXuLuBean;
import com.ralvolix.pm.modle_chat.holder.ChatTXLRepeatSelectHolder;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.utils.QunZuUtils;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTXLSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public Context mContext;
  public List<MailItem> list;
  public String TAG = "TXLRepeatSelectAdapter";

  /**
   * Maps a first letter to the index of the first entry with that letter. It stays null until
   * sideLetter runs, so calling getLetterPosition earlier throws.
   */
  private HashMap<String, Integer> letterIndexes;
  public NewTXLSelectAdapter.OnChangeNumListener mOnChangeNumListener;
  public String type;
  /**
   * The contacts picked on this screen. The list is taken from QunZuBean at construction and
   * written back there after each click.
   */
  private List<QunZuChengYuan> mList_select = new ArrayList<QunZuChengYuan>();
  /**
   * The contacts that cannot be toggled: the self list followed by the base list, both from
   * QunZuBean.
   */
  private List<QunZuChengYuan> slist = new ArrayList<QunZuChengYuan>();
  public NewTXLSelectAdapter(List<MailItem> list, Context context, String type) {
    mContext = context;
    this.list = list;
    this.type = type;
    mList_select = QunZuBean.getmList_selectAdd();
    slist.addAll(QunZuBean.getmList_selectSelf());
    slist.addAll(QunZuBean.getmList_select_base());
    // The context must implement OnChangeNumListener; any other context makes this cast throw
    // ClassCastException.
    mOnChangeNumListener = (NewTXLSelectAdapter.OnChangeNumListener) mContext;
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_fragmentchat_search, parent, false);
    return new ChatTXLRepeatSelectHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    ChatTXLRepeatSelectHolder mTXLSearchHolder = (ChatTXLRepeatSelectHolder) holder;

    // Only type "1" shows the selection icon; "0" and every other value hide it.
    if (type.equals("0")) {
      mTXLSearchHolder.iv_select.setVisibility(View.GONE);
    } else if (type.equals("1")) {
      mTXLSearchHolder.iv_select.setVisibility(View.VISIBLE);
    } else {
      mTXLSearchHolder.iv_select.setVisibility(View.GONE);
    }

    // Fixed membership is tested first, so a contact found in both lists shows the locked icon
    // rather than the selected one.
    if (QunZuUtils.isContain(slist,list.get(position).id)) {
      KLog.e(TAG, "不可反选");
      mTXLSearchHolder.iv_select.setImageResource(R.mipmap.select_unyes);
    } else if (QunZuUtils.isContain(mList_select,list.get(position).id)) {
      KLog.e(TAG, "选中");
      mTXLSearchHolder.iv_select.setImageResource(R.mipmap.select_yes);
    } else {
      KLog.e(TAG, "取消");
      mTXLSearchHolder.iv_select.setImageResource(R.mipmap.select_no);
    }

    mTXLSearchHolder.group_head.setVisibility(View.GONE);
    mTXLSearchHolder.round_head.setVisibility(View.VISIBLE);
    mTXLSearchHolder.tv_grouptype.setVisibility(View.GONE);
    if (list.get(position) != null) {
      final MailItem msgInfo  = list.get(position);

      String userid = msgInfo.userid+"";
      String username = msgInfo.xingming+"";
      mTXLSearchHolder.tv_name.setText(msgInfo.xingming);
      mTXLSearchHolder.tv_describe.setText(msgInfo.qydw + "-" + msgInfo.ejbm);
      // The avatar URL is read from the value stored under "url" plus the user id, which
      // getUserImage fills in after a successful fetch.
      String ul = Utils.getMsg(mContext, "url" + msgInfo.userid);
      setUserImage(msgInfo.userid,ul,mTXLSearchHolder.round_head,position);
    }
    itemClickListener(mTXLSearchHolder, list.get(position) ,position);

  }

  /**
   * Returns the first index for the letter, or -1 when no entry starts with it.
   */
  public int getLetterPosition(String letter) {
    Integer pos = letterIndexes.get(letter);
    return pos == null ? -1 : pos;
  }

  public void sideLetter(List<TongXuLuBean.DataBean> sortList) {
    letterIndexes = new HashMap<>();
    for (int index = 0, len = sortList.size(); index < len; index++) {
      // An index is recorded only where the first character differs from the previous entry. With
      // firstChar values A, A, B, C, C the map gets A→0, B→2 and C→3. If a letter shows up again
      // after a different one, the later run's index overwrites the earlier one.
      if (index == 0 || (index > 0 && !sortList.get(index).firstChar.equals(sortList.get(index - 1).firstChar))) {
        letterIndexes.put(sortList.get(index).firstChar, index);
      }
    }
  }

  /**
   * Only swaps the list reference; the caller has to notify the RecyclerView so rows are rebound.
   */
  public void setData(List<MailItem> data) {
    this.list = data;
  }

  private void itemClickListener(final ChatTXLRepeatSelectHolder mTXLSearchHolder, final MailItem msgInfo, final int position) {
    mTXLSearchHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (QunZuUtils.isContain(slist,msgInfo.id)){
          // members that are already fixed cannot be toggled
        } else if (QunZuUtils.isContain(mList_select,msgInfo.id)) {
          // remove returns a list that replaces the field, so the reference written back to
          // QunZuBean below may not be the one read from it at construction.
          mList_select = QunZuUtils.remove(mList_select,msgInfo.id);
          KLog.e(TAG, "移除");
        } else {
          if (mList_select.size() > 0) {
            for (int i = 0; i < mList_select.size(); i++) {
              KLog.e(TAG, mList_select.get(i).getId());
            }
          }
          // A new member carries only the contact's id and name.
          QunZuChengYuan mq = new QunZuChengYuan();
          mq.setId(msgInfo.id);
          mq.setName(msgInfo.xingming);
          mList_select.add(mq);
          KLog.e(TAG, "添加" + msgInfo.id);

        }
        if (mList_select.size() > 0) {
          for (int i = 0; i < mList_select.size(); i++) {
            KLog.e(TAG, mList_select.get(i).getId());
          }
        }

        // The selection is stored in QunZuBean first, so the host and EventBus subscribers can
        // read it. The full rebind afterwards refreshes the icons on every row.
        QunZuBean.setmList_selectAdd(mList_select);
        mOnChangeNumListener.onChangeSelect(mList_select);
        EventBus.getDefault().post(new Notify.Message(Notify.SELECT));
        NewTXLSelectAdapter.this.notifyDataSetChanged();
      }
    });
  }

  /**
   * Implemented by the hosting context; it receives the whole current add list after every toggle.
   */
  public interface OnChangeNumListener {

    void onChangeSelect(List<QunZuChengYuan> selectlist);
  }

  /**
   * When a stored URL exists, Glide loads it center-cropped and circular, with the default head
   * shown on error. Otherwise the default head is shown and a fetch starts, and a successful fetch
   * refreshes this row.
   */
  private void setUserImage(final Long userid, String ul, final RoundedImageView RoundedImageView, int position) {
    if (Utils.haveValue(ul)) {
      RoundedImageView.setVisibility(View.VISIBLE);
      Glide.with(mContext).load(ul).asBitmap().error(R.mipmap.work_head_img).centerCrop().into(getTargetImageView(RoundedImageView));
    } else {
      RoundedImageView.setVisibility(View.VISIBLE);
      RoundedImageView.setImageResource(R.mipmap.work_head_img);
      try {
        getUserImage(userid, position);
      }catch (Exception e){
        KLog.e(TAG, userid);
      }
    }
  }

  /**
   * Wraps the image view so that each loaded bitmap is drawn as a circular drawable instead of
   * being shown square.
   */
  private BitmapImageViewTarget getTargetImageView(final ImageView imageView) {
    return new BitmapImageViewTarget(imageView) {
      @Override
      protected void setResource(Bitmap resource) {
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
        circularBitmapDrawable.setCircular(true);
        imageView.setImageDrawable(circularBitmapDrawable);
      }
    };
  }

  /**
   * Posts JSON built from the stored user profile, a set of fixed codes and the target userId. On
   * success it stores the path of the first data record and refreshes the row at position, the
   * position captured when the request started.
   */
  public void getUserImage(final Long userid, final int position) {
    HashMap<String, Object> map_other = new HashMap<>();
    // If the stored profile lacks a key or is not valid JSON, the exception is printed and the
    // request still goes out, carrying only the fields added before the failure.
    try {
      String userXx = Utils.getMsg(mContext, "UserXx");
      JSONObject Userxx = new JSONObject(userXx);
      map_other.put("ffbm", "11");
      map_other.put("zxbm", Userxx.get("zxjgbm").toString());
      map_other.put("jgbm", Userxx.get("jgbm").toString());
      map_other.put("ywfl", "09");
      map_other.put("ywlb", "11");
      map_other.put("easywfl", "01");
      map_other.put("easywlb", "0301");
      map_other.put("khbh", Userxx.get("grbh").toString());
      map_other.put("ywlsh", Userxx.get("grbh").toString());
      map_other.put("zhbh", "");
      map_other.put("blqd", "app_02");
      map_other.put("materialcode", "01");
      map_other.put("pxfs", "asc");
      map_other.put("wjpt", "0");
      map_other.put("imagesize", "100,100");
      map_other.put("watermark", "");
      map_other.put("userId", userid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    JSONObject jsonObject = new JSONObject(map_other);
    KLog.i("ChatRvAdapter", jsonObject.toString());
    OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE).
            tag(this).upJson(String.valueOf(jsonObject)).execute(new MyArrayCallBack() {
      @Override
      public void onSuccess(String s, Call call, Response response) {
        KLog.e("ChatRvAdapter", s);
        try {
          JSONObject object = new JSONObject(s);
          JSONArray jsonArray = object.getJSONArray("data");
          // Only the first record is used. An empty data array throws JSONException, which is
          // printed, and the row is left unchanged.
          JSONObject object1 = jsonArray.getJSONObject(0);
          String path = object1.getString("path");
          String ywlsh = object1.getString("ywlsh");
          Utils.saveMsg(mContext, "url" + userid, path);

          // The stored value is read back, and the row is refreshed only when it is non-empty, so
          // an empty path does not trigger a rebind.
          if (!TextUtils.isEmpty(Utils.getMsg(mContext,"url"+userid))) {
            notifyItemChanged(position);
          }
        } catch (JSONException e) {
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
}
