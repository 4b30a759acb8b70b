/*
 * Binds MailItem entries into TXHolder rows showing name, qydw and ejbm. On a tap it acts on the
 * type string: "chat" opens ChatActivity, "msg" opens WebActivity with the organization code and a
 * JSON of userid and khbh, and "dialog" posts REMOVE_EDITTEXT and shows a reused
 * WorkWorkingDialogAlert. sideLetter maps each first character to the index where its run starts,
 * and getLetterPosition reads that map, so it has to be built first.
 */
package com.ralvolix.pm.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.dialog.WorkWorkingDialogAlert;
import com.ralvolix.pm.holder.TXHolder;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: TXLAdapter
 * @Function: 通讯录
 */
public class TXLAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "TXLAdapter";
    /**
     * With this default value no click branch matches, so a tap only builds and logs the params.
     */
    public String type = "type";
    public List<MailItem> list;
    public Context mContext;
    private WorkWorkingDialogAlert workWorkingDialogAlert;
    private HashMap<String, Integer> letterIndexes;

    public TXLAdapter(String type, List<MailItem> list, Context mContext) {
        this.type = type;
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list = list;
    }

    public TXLAdapter(List<MailItem> list, Context mContext) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //当前item的bean

        final TXHolder tXHolder = (TXHolder) holder;
        // Hidden on every bind since TXAdapter shows it on the same holder type.
        tXHolder.iv_more.setVisibility(View.GONE);
        // Fields are joined with two spaces, for example "Wang  Finance  North".
        tXHolder.tv_title.setText(list.get(position).xingming + "  " + list.get(position).qydw + "  " + list.get(position).ejbm);
        KLog.i(TAG, list.get(position).firstChar);

        // Re-attached on each bind so a recycled row acts on its current entry.
        itemClickListener(tXHolder, list.get(position));
    }

    private void itemClickListener(TXHolder holder, final MailItem msgInfo) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> params = new HashMap<String, String>();

                try {
                    params.put("userid", msgInfo.id + "");
                    params.put("khbh", msgInfo.grbh);
                    // The parse result is not kept; invalid stored UserXx JSON throws into the
                    // catch below, and the tap does nothing.
                    new JSONObject(Utils.getMsg(mContext, "UserXx"));
                    String qyCode = Utils.getQyCode();
                    JSONObject jsonObject_1 = new JSONObject(params);
                    // For id 7 and grbh "B2" this is {"userid":"7","khbh":"B2"}, with key order
                    // set by the HashMap.
                    String params2 = jsonObject_1.toString();
                    KLog.e(TAG, "params2==" + params2);
                    if (type.equals("chat")) {
                        Intent intent = new Intent(v.getContext(), ChatActivity.class);
                        intent.putExtra("toUser", msgInfo.id + "");
                        intent.putExtra("toUserName", msgInfo.xingming);
                        intent.putExtra("type", "3");
                        v.getContext().startActivity(intent);
                    } else if (type.equals("msg")) {
                        Intent intent = new Intent(v.getContext(), WebActivity.class);
                        String url = OkGoNetManager.WEB_URL + OkGoNetManager.DANGANNEW + "?organizationcode=" + qyCode;
                        intent.putExtra("web_url", url);
                        intent.putExtra("web_title", "档案信息");
                        intent.putExtra("params2", params2);
                        intent.putExtra("type", "0008");
                        v.getContext().startActivity(intent);
                    } else if (type.equals("dialog")) {
                        // The event goes out before the dialog is shown.
                        EventBus.getDefault().post(new Notify.Message(Notify.REMOVE_EDITTEXT));
                        // The cast keeps only the low 32 bits of userid, so values beyond the int
                        // range wrap.
                        showDialog(msgInfo.xingming, msgInfo.gwmc, msgInfo.qydw + "/" + msgInfo.ejbm, msgInfo.sjhm, (int) msgInfo.userid, msgInfo.grbh);
                    }
                } catch (Exception e) {
                    // Any exception from the branches is printed and swallowed.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_tx, null);
        return new TXHolder(view);
    }


    /**
     * 根据索引字母拿到了所在位置索引
     *
     * @param letter
     * @return
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        // Returns -1 for a letter with no entry; letterIndexes is null until sideLetter has run.
        return integer == null ? -1 : integer;
    }

    /**
     * 根据分类，循环遍历，设置hashmap的索引
     *
     * @param pinyinExamples
     */
    public void sideLetter(List<MailItem> pinyinExamples) {
        // Needs entries sorted by firstChar; for A,A,C the map becomes {A:0, C:2}, and a letter
        // seen again after another one keeps its later start index.
        letterIndexes = new HashMap<>();
        int size = pinyinExamples.size();
        for (int i = 0; i < size; i++) {
            boolean needPutInCollection = i == 0;
            if (!needPutInCollection) {
                if (i > 0) {
                    needPutInCollection =
                            !pinyinExamples.get(i).firstChar.equals(
                                    pinyinExamples.get(i - 1).firstChar);
                }
            }
            if (needPutInCollection) {
                letterIndexes.put(pinyinExamples.get(i).firstChar, i);
            }
        }
    }

    public void setData(List<MailItem> list) {
        // The letter index and the RecyclerView are not updated here; the caller must rebuild and
        // notify.
        this.list = list;
    }

    private void showDialog(String name, String gwmc, String dept, String phone, int userid, String grbh) {
        // The dialog is built on first use and reused afterwards.
        if (workWorkingDialogAlert == null) {
            workWorkingDialogAlert = new WorkWorkingDialogAlert(mContext);
        }
        workWorkingDialogAlert.show();
        workWorkingDialogAlert.setContent(name, gwmc, dept, phone, userid, grbh);
    }

}
