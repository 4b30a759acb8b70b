/*
 * Binds a chat conversation's messages into five row layouts: received text, sent text, received
 * file, sent file and a recall notice. getItemViewType picks the layout from status, respType,
 * content and fileName. onBindViewHolder then matches the holder class and fills it through shared
 * helpers for the time label, head, text, send state and file display. User actions leave through
 * OnMessageListener for resend and long press, or start activities for read lists, video and file
 * preview. The caller updates the public toLastReadTime, and single-chat read marks change on the
 * next bind.
 */
package com.ralvolix.pm.modle_chat.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvolix.pm.R;
import com.ralvolix.pm.activity.VideoActivity;
import com.ralvolix.pm.modle_chat.ChatIsReadActivity;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.holder.ChatChehuiHolder;
import com.ralvolix.pm.modle_chat.holder.ChatImgInputHolder;
import com.ralvolix.pm.modle_chat.holder.ChatImgOutputHolder;
import com.ralvolix.pm.modle_chat.holder.ChatTextInputHolder;
import com.ralvolix.pm.modle_chat.holder.ChatTextOutputHolder;
import com.ralvolix.pm.modle_chat.preview.PreViewActivity;
import com.ralvolix.pm.modle_chat.utiles.MediaManager;
import com.ralvolix.pm.utils.DateUtils;
import com.ralvolix.pm.utils.FileUtil;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.ralvolix.pm.view.chat_autolink.URLAutoLink;

import java.util.List;

/**
 * 聊天界面的消息列表。respType 2 是收到的消息，其余是自己发的；status 2 是已撤回的消息。
 * 文件消息（fileName 有值）按文件名分成图片、语音（.mp3 且有 speechTime）、视频和普通文件。
 */
public class ChatRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they must
     * stay distinct because they are switch case labels.
     */
    private static final int TYPE_TEXT_IN = 0;
    private static final int TYPE_TEXT_OUT = 1;
    private static final int TYPE_IMG_IN = 2;
    private static final int TYPE_IMG_OUT = 3;
    private static final int TYPE_CHEHUI = 4;
    //两条消息间隔超过5分钟才显示时间
    private static final long TIME_GAP = 5 * 60 * 1000;

    private Context mContext;
    private List<Message> list;
    private boolean isGroup;
    private String groupId;
    /**
     * The current user's id is read once at construction, and setSendState compares it with
     * toUserId to decide whether read marks apply.
     */
    private String userid;
    //对方最后读取时间（单聊已读状态）
    public long toLastReadTime;
    /**
     * It is called directly on long press and on tapping the fail icon, so the caller has to
     * supply one.
     */
    private OnMessageListener onMessageListener;

    public interface OnMessageListener {
        //重新发送失败的消息
        void onResend(Message message);

        //长按消息（复制、转发、撤回、DING）
        void onLongClick(Message message);
    }

    public ChatRvAdapter(List<Message> list, Context mContext, boolean isGroup, String groupId, OnMessageListener onMessageListener) {
        this.list = list;
        this.mContext = mContext;
        this.isGroup = isGroup;
        this.groupId = groupId;
        this.onMessageListener = onMessageListener;
        userid = Utils.getMsg(mContext, "userid");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        Message message = list.get(position);
        // The recall check runs first, so a recalled message uses the recall row whatever its
        // content or file.
        if (message.status == 2) {
            return TYPE_CHEHUI;
        }
        boolean in = message.respType == 2;
        // The file layout is chosen only when content is empty and fileName has a value, so a
        // message carrying both text and a file name renders as a text row.
        if (!Utils.haveValue(message.content) && Utils.haveValue(message.fileName)) {
            return in ? TYPE_IMG_IN : TYPE_IMG_OUT;
        }
        return in ? TYPE_TEXT_IN : TYPE_TEXT_OUT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The default branch covers TYPE_CHEHUI and any other value.
        switch (viewType) {
            case TYPE_TEXT_IN:
                return new ChatTextInputHolder(inflater.inflate(R.layout.item_chat_text_in, parent, false));
            case TYPE_TEXT_OUT:
                return new ChatTextOutputHolder(inflater.inflate(R.layout.item_chat_text_out, parent, false));
            case TYPE_IMG_IN:
                return new ChatImgInputHolder(inflater.inflate(R.layout.item_chat_img_in, parent, false));
            case TYPE_IMG_OUT:
                return new ChatImgOutputHolder(inflater.inflate(R.layout.item_chat_img_out, parent, false));
            default:
                return new ChatChehuiHolder(inflater.inflate(R.layout.item_chat_chehui, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Message message = list.get(position);
        // The time label shows on the first row or when this message is more than TIME_GAP after
        // the previous row; with the previous at 10:00:00, a message at 10:05:00 differs by
        // exactly 300000 ms and gets no label, while 10:05:01 gets one.
        String time = position == 0 || message.time - list.get(position - 1).time > TIME_GAP
                ? DateUtils.stampToChatTime(message.time) : null;
        // Built per bind so the long press reports this row's message, and shared by the text and
        // file branches below.
        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onMessageListener.onLongClick(message);
                return true;
            }
        };
        if (holder instanceof ChatChehuiHolder) {
            ChatChehuiHolder h = (ChatChehuiHolder) holder;
            setTime(h.tv_chat_time, time);
            // A viewType of 999 shows the message's own content as the notice instead of a recall
            // sentence.
            if (message.viewType == 999) {
                h.tv_chehui.setText(message.content);
            } else if (message.respType != 2) {
                h.tv_chehui.setText("你撤回了一条消息");
            } else {
                // In a received recall the name comes from senderName, so it is fromUserName in
                // groups and toUserName in single chats.
                h.tv_chehui.setText("\"" + senderName(message) + "\"撤回了一条消息");
            }
        } else if (holder instanceof ChatTextInputHolder) {
            ChatTextInputHolder h = (ChatTextInputHolder) holder;
            setTime(h.tv_chat_text_in_time, time);
            setHead(h.iv_chat_text_in_head, h.tv_chat_text_in_head_name, message);
            setSenderName(h.tv_chat_text_in_content_name, message);
            setContent(h.tv_chat_text_in_content, message.content);
            h.tv_chat_text_in_content.setOnLongClickListener(longClick);
        } else if (holder instanceof ChatTextOutputHolder) {
            ChatTextOutputHolder h = (ChatTextOutputHolder) holder;
            setTime(h.tv_chat_text_out_time, time);
            setHead(h.iv_chat_text_out_head, h.tv_chat_text_out_head_name, message);
            // Own rows hide the sender name even in groups, since setSenderName is only used for
            // received rows.
            h.tv_chat_text_out_content_name.setVisibility(View.GONE);
            setContent(h.tv_chat_text_out_content, message.content);
            h.tv_chat_text_out_content.setOnLongClickListener(longClick);
            setSendState(message, h.pbr_chat_text_out_progress, h.iv_chat_text_out_failimg,
                    h.tv_read_true, h.tv_read_false, h.tv_qun_read_false, h.tv_qun_read_all);
            //被DING的人员
            if (message.dingType == 1 && Utils.haveValue(message.beDingName)) {
                h.rl_send.setVisibility(View.VISIBLE);
                h.tv_sendUsers.setText("DING " + message.beDingName);
            } else {
                h.rl_send.setVisibility(View.GONE);
            }
        } else if (holder instanceof ChatImgInputHolder) {
            ChatImgInputHolder h = (ChatImgInputHolder) holder;
            setTime(h.tv_chat_img_in_time, time);
            setHead(h.iv_chat_img_in_head, h.tv_chat_img_in_head_name, message);
            setSenderName(h.tv_chat_img_in_content_name, message);
            // These views are hidden on every bind because holders are reused and could still show
            // a previous message's state.
            h.progressBar.setVisibility(View.GONE);
            h.tv_zt.setVisibility(View.GONE);
            setFile(message, h.iv_chat_img_in_content, h.id_recorder_length, h.tv_speechtime,
                    h.ll_file, h.tv_file, h.rl_video, h.iv_chat_video_in, longClick);
        } else if (holder instanceof ChatImgOutputHolder) {
            ChatImgOutputHolder h = (ChatImgOutputHolder) holder;
            setTime(h.tv_chat_img_out_time, time);
            setHead(h.iv_chat_img_out_head, h.tv_chat_img_out_head_name, message);
            h.tv_chat_img_out_content_name.setVisibility(View.GONE);
            h.progressBar.setVisibility(View.GONE);
            setFile(message, h.iv_chat_img_out_content, h.id_recorder_length, h.tv_speechtime,
                    h.ll_file, h.tv_file, h.rl_video, h.iv_chat_video_out, longClick);
            // Only outgoing file rows show progress, failure and read marks; received file rows
            // skip this.
            setSendState(message, h.pbr_chat_img_out_progress, h.iv_chat_img_out_failimg,
                    h.tv_read_true, h.tv_read_false, h.tv_qun_read_false, h.tv_qun_read_all);
        }
    }

    private void setTime(TextView tv, String time) {
        // A null time both hides the label and clears its text.
        tv.setVisibility(time == null ? View.GONE : View.VISIBLE);
        tv.setText(time);
    }

    /**
     * 收到的单聊消息收发双方已交换，发送人在 toUserId/toUserName；群聊发送人在 fromUserId/fromUserName。
     */
    private String senderName(Message message) {
        return isGroup ? message.fromUserName : message.toUserName;
    }

    private void setSenderName(TextView tv, Message message) {
        // The name is set in every case but only visible in group chats.
        tv.setVisibility(isGroup ? View.VISIBLE : View.GONE);
        tv.setText(message.fromUserName);
    }

    /**
     * 有缓存的头像地址时显示头像，否则显示名字的后两个字
     */
    private void setHead(ImageView iv, TextView tvName, Message message) {
        String name;
        String url;
        // A received message takes its name from senderName and its head URL from the key "url"
        // plus the sender id, which is fromUserId in groups and toUserId otherwise; an own message
        // uses the stored "name" and "headimage".
        if (message.respType == 2) {
            name = senderName(message);
            url = Utils.getMsg(mContext, "url" + (isGroup ? message.fromUserId : message.toUserId));
        } else {
            name = Utils.getMsg(mContext, "name");
            url = Utils.getMsg(mContext, "headimage");
        }
        if (Utils.haveValue(url)) {
            iv.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            Glide.with(mContext).load(url).error(R.mipmap.work_head_img).into(iv);
        } else {
            iv.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
            name = name == null ? "" : name;
            // With no head URL, the last two characters of the name stand in for it, so "ABCD"
            // shows "CD", while names of two characters or fewer, or an empty one from null, show
            // as they are.
            tvName.setText(name.length() > 2 ? name.substring(name.length() - 2) : name);
        }
    }

    /**
     * 文本中的网址和电话用 URLAutoLink 打开
     */
    private void setContent(TextView tv, String content) {
        // Null content becomes an empty string so Linkify and setText still work.
        SpannableString sp = new SpannableString(content == null ? "" : content);
        Linkify.addLinks(sp, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        // Each URLSpan that Linkify adds is swapped for a URLAutoLink over the same range, so taps
        // on web addresses and phone numbers go through URLAutoLink rather than the default span
        // handling.
        for (URLSpan span : sp.getSpans(0, sp.length(), URLSpan.class)) {
            int start = sp.getSpanStart(span);
            int end = sp.getSpanEnd(span);
            sp.removeSpan(span);
            sp.setSpan(new URLAutoLink(span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(sp);
        // Without LinkMovementMethod the spans would not receive clicks.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * sendStatus 9 发送中，2 失败（点击重发），1 成功后显示已读状态
     */
    private void setSendState(final Message message, View progress, View failImg, View readTrue, View readFalse,
                              TextView qunReadFalse, View qunReadAll) {
        progress.setVisibility(message.sendStatus == 9 ? View.VISIBLE : View.GONE);
        failImg.setVisibility(message.sendStatus == 2 ? View.VISIBLE : View.GONE);
        // The listener is attached even when the icon is hidden, but it can only be tapped while
        // sendStatus is 2.
        failImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageListener.onResend(message);
            }
        });
        // Read marks appear only after a successful send and only when the message is not
        // addressed to the current user's own id.
        boolean sent = message.sendStatus == 1 && !userid.equals(message.toUserId);
        // A message counts as read if its time is at or before toLastReadTime; with toLastReadTime
        // 1000, a message at 900 is read and one at 1100 is not.
        boolean read = message.time <= toLastReadTime;
        readTrue.setVisibility(sent && !isGroup && read ? View.VISIBLE : View.GONE);
        readFalse.setVisibility(sent && !isGroup && !read ? View.VISIBLE : View.GONE);
        // In groups, a positive notReadNum shows the unread count label, while zero or less shows
        // the all-read label instead.
        qunReadFalse.setVisibility(sent && isGroup && message.notReadNum > 0 ? View.VISIBLE : View.GONE);
        qunReadAll.setVisibility(sent && isGroup && message.notReadNum <= 0 ? View.VISIBLE : View.GONE);
        qunReadFalse.setText(message.notReadNum + "人未读");
        // Both group labels open ChatIsReadActivity with groupId as "vid" and the message's
        // uqIdentNo as "msgId".
        View.OnClickListener isRead = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatIsReadActivity.class);
                intent.putExtra("vid", groupId);
                intent.putExtra("msgId", message.uqIdentNo);
                mContext.startActivity(intent);
            }
        };
        qunReadFalse.setOnClickListener(isRead);
        qunReadAll.setOnClickListener(isRead);
    }

    /**
     * 图片、语音、视频、文件只显示其中一种
     */
    private void setFile(final Message message, ImageView img, View voice, TextView speechTime, View file,
                         TextView fileName, View video, ImageView videoImg, View.OnLongClickListener longClick) {
        // The kind is computed once and kept final so the click listener below uses the same
        // classification as the visibility settings.
        final int kind = fileKind(message);
        img.setVisibility(kind == 1 ? View.VISIBLE : View.GONE);
        voice.setVisibility(kind == 2 ? View.VISIBLE : View.GONE);
        video.setVisibility(kind == 3 ? View.VISIBLE : View.GONE);
        file.setVisibility(kind == 0 ? View.VISIBLE : View.GONE);
        // Listeners go only on the view that is visible for this kind, since the other three are
        // hidden.
        View shown = kind == 1 ? img : kind == 2 ? voice : kind == 3 ? video : file;
        if (kind == 1) {
            Glide.with(mContext).load(message.fileUrl).placeholder(R.mipmap.image_holder).into(img);
        } else if (kind == 2) {
            // The duration shows as a whole number followed by a double-quote mark, so 12 shows as
            // 12".
            speechTime.setText((int) message.speechTime + "\"");
        } else if (kind == 3) {
            Glide.with(mContext).load(message.fileUrl).placeholder(R.mipmap.image_holder).into(videoImg);
        } else {
            fileName.setText(message.fileName);
        }
        shown.setOnLongClickListener(longClick);
        shown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kind == 1) {
                    showImage(mContext, message.fileUrl);
                } else if (kind == 2) {
                    // Playback is started on a pool thread rather than the UI thread, and its
                    // completion listener does nothing.
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            MediaManager.playSound(message.fileUrl, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                }
                            });
                        }
                    });
                } else if (kind == 3) {
                    Intent intent = new Intent(mContext, VideoActivity.class);
                    intent.putExtra("url", message.fileUrl);
                    mContext.startActivity(intent);
                } else {
                    openFile(mContext, message);
                }
            }
        });
    }

    /**
     * 1 图片，2 语音，3 视频，0 其它文件
     */
    private static int fileKind(Message message) {
        // fileName has a value here because file rows are only chosen when it does, so toLowerCase
        // below has a string to work on.
        String name = message.fileName;
        if (FileUtil.getDealFileTyppe(name) == 1) {
            return 1;
        }
        // An .mp3 only counts as voice when speechTime is nonzero; one with speechTime 0 falls
        // through to the MIME check and becomes a plain file.
        if (name.toLowerCase().endsWith(".mp3") && message.speechTime != 0) {
            return 2;
        }
        // A MIME type from FileUtil starting with "video/" gives kind 3, and anything else gives
        // 0.
        return FileUtil.getMIMEType(name).startsWith("video/") ? 3 : 0;
    }

    /**
     * 全屏查看图片，点击关闭
     */
    public static void showImage(Context context, String url) {
        // A full-screen dialog holds a single ImageView, and tapping the image dismisses the
        // dialog.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Glide.with(context).load(url).placeholder(R.mipmap.image_holder).into(imageView);
        dialog.setContentView(imageView);
        dialog.show();
    }

    /**
     * 文件消息用 PreViewActivity 预览或下载，带上消息以便转发
     */
    public static void openFile(Context context, Message message) {
        // Images are caught here by the same test that fileKind uses first, so callers such as the
        // file list get the image dialog without checking for themselves.
        if (FileUtil.getDealFileTyppe(message.fileName) == 1) {
            showImage(context, message.fileUrl);
            return;
        }
        // Other files go to PreViewActivity with their URL, name, MIME type, the current user id,
        // an empty DATA value and the whole message, which putExtra only accepts because Message
        // is a Parcelable or Serializable type.
        Intent intent = new Intent(context, PreViewActivity.class);
        intent.putExtra("FILEURL", message.fileUrl);
        intent.putExtra("FILENAME", message.fileName);
        intent.putExtra("FILETYPE", FileUtil.getMIMEType(message.fileName));
        intent.putExtra("USERID", Utils.getMsg(context, "userid"));
        intent.putExtra("DATA", "");
        intent.putExtra("MESSAGE", message);
        context.startActivity(intent);
    }
}
