/*
 * Defines integer event codes and the payload classes sent with them. The createNotify factories
 * wrap a code, optionally with text or a chat message, into a Message; LocationEventMessage
 * carries a location as a Parcelable, and FileDownLoadMessage reports download state. Nothing here
 * sends or receives these objects.
 */
package com.ralvolix.pm.notify;

import android.os.Parcel;
import android.os.Parcelable;

public class Notify {
    /**
     * Codes are plain ints, so each must be unique; no two constants in this class share a value,
     * and a new one must avoid every value listed, not just its neighbours.
     */
    public static final int REFRESH = 0;
    public static final int DELETE = 1;
    public static final int ADD = 2;
    public static final int ACKBACK = 3;
    public static final int MESSAGE_REMIND = 1501;

    public static final int Heart = 1503;
    public static final int SEND_AGAIN = 1502;
    public static final int ZHUAN_FA = 1504;
    public static final int NEWSREFSH = 4001;
    public static final int ONLY_FINSH_MAIN = 1005;
    public static final int STOPVIDEOCONFERENCE = 6666;

    /**
     * The chat block is not declared in numeric order, yet every value from 1200 to 1221 is taken,
     * so the next free one is 1222.
     */
    public static final int ChatMsg = 1200;
    public static final int ChatMsg2 = 1201;
    public static final int ChatMsg3 = 1210;
    public static final int ChatMsg4 = 1215;
    public static final int ChatMsg5 = 1216;
    public static final int ChatMsg6 = 1217;
    public static final int ChatMsg7 = 1218;
    public static final int ChatMsg8 = 1219;
    public static final int RefreshReadTime = 1220;
    public static final int ChatDelete = 1221;
    public static final int ChatConnecting = 1202;
    public static final int ChatConnectSuccess = 1203;
    public static final int REMOVE_EDITTEXT = 1204;
    public static final int ChatPaiZhao = 1205;
    public static final int ChatTuPian = 1206;
    public static final int ChatSheXiang = 1207;
    public static final int ChatWenJian = 1208;
    public static final int ChatFinish = 1209;
    public static final int SELECT = 1211;
    public static final int SELECT_COMPANY_NUM = 1212;
    public static final int SELECT_DEPTATMENT_NUM = 1213;
    public static final int SELECT_DEL = 1214;


    public static final int DING_MSG_COUNT = 3500;//叮叮通知未读消息数量
    public static final int DING_MSG_READ = 3501;//叮叮消息通知消息已读
    public static final int DING_MSG_REFRESH = 3502;//叮叮消息通知刷新


    public static final int UPDATE_MAIN_BARGE = 2003;

    public static final int SYNC_CHATWINDOW_COMPLETE = 2004;//通讯录的数据更新完成（从网络）·
    public static final int SYNC_GROUPLIST_COMPLETE = 2005;  //群消息数据更新（从网络）
    public static final int SYNC_MAILLIST_COMPLETE = 2006;  //邮件列表跟新完成

    public static final int NOTIFY_DAIBAN_XXFL = 2007;  //首页代办新的消息叮叮通知

    public static final int NOTIFY_DAIBAN_XXFL_NUM_REFRESH = 2008;  //首页代办数量刷新

    public static final int NOTIFY_MAIN_MESSAGE_SCROLL = 2009;  //主页消息界面滚动通知

    public static final int NOTIFY_FILEDOWNLOAD = 2100;  //文件下载通知
    public static final int NOTIFY_MAINGROUPDATACHANGE = 2101;  //容器通知认证成功刷新主界面

    public static final int NOTIFY_TIP_MESSAGE = 2102;  //提醒消息数量
    public static final int NOTIFY_NEWS_COUNT = 2103;  //主页消息提示
    /**
     * 网络开启通知刷新
     */
    public static final int NETWORK_OPREN=2000;
    /**
     * 网络关闭通知刷新
     */
    public static final int NETWORK_CLOSE=2001;
    /**
     * 通知界面刷新
     */
    public static final int NOTIFY_TIP_REFRESH=2002;

    /**
     * 推送消息跳转通知
     */
    public static final int UpTuiSong=1199;
    /**
     * 聊天界面数据刷新通知
     */
    public static final int UpHomeData=1099;
    /**
     * mine 用户数据
     */
    public static final int UpMineData=1010;

    public static final int NOTREADNUMADD=3101;
    public static final int NOTREADNUMMINUS=3102;
    public static final int NOTREADNUMSUM=3103;

    public static final int ONBECAMEFOREGROUND=9999;
    //开启语音服务通知
    public static final int START_BAIDU_SPEECH=1300;
    //关闭语音服务通知
    public static final int STOP_BAIDU_SPEECH=1301;
    //视频文件上传
    public static final int VIDEO_UP=1401;


    /**
     * Each factory only forwards to the matching constructor; other fields keep their defaults,
     * e.g. createNotify(ADD) yields code 2, msg "无消息！" and position -999.
     */
    public static Message createNotify(int code) {
        return new Message(code);
    }

    public static Message createNotify(int code, String msg) {
        return new Message(code, msg);
    }

    public static Message createNotify(int code, com.ralvolix.pm.modle_chat.bean.Message msg) {
        return new Message(code, msg);
    }

    /**
     * Mutable payload with public fields: constructors set only code and msg or message, so
     * operation, newsId and position must be assigned by the sender.
     */
    public static class Message {
        public int code;
        /**
         * The default keeps msg non-null for the code-only and chat constructors; the String
         * constructor overwrites it, even with null.
         */
        public String msg = "无消息！";
        /**
         * Starts at -999 rather than 0, so an index of 0 can be told apart from a position never
         * assigned.
         */
        public int position = -999;
        public int operation;
        public long newsId;
        /**
         * Fully qualified because this nested class is also named Message and would shadow the
         * chat bean.
         */
        public com.ralvolix.pm.modle_chat.bean.Message message;

        public Message(int code) {
            this.code = code;
        }

        public Message(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public Message(int code, com.ralvolix.pm.modle_chat.bean.Message message) {
            this.code = code;
            this.message = message;
        }
    }



        /**
         * Parcelable, so a location can go into an Intent or Bundle; a new field must be added to
         * both the Parcel constructor and writeToParcel.
         */
        public static class LocationEventMessage implements Parcelable {
           public double longtitude;
           public double latitude;
           public boolean isWifiOpen;
           public String address;
           public float accuracy;

           public String city;
           public String adJianCheng;
           public String adCode;
            public String allAddress;
            public String cityCode;

           /**
            * Leaves numbers at 0, isWifiOpen false and strings null; writeString accepts null, so
            * a partly filled instance still parcels.
            */
           public LocationEventMessage() {

           }

           /**
            * Reads in exactly the order writeToParcel writes; a Parcel holds no field names, so
            * swapping two reads would put latitude into longtitude.
            */
           protected LocationEventMessage(Parcel in) {
               longtitude = in.readDouble();
               latitude = in.readDouble();
               // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte
               // reads back as true.
               isWifiOpen = in.readByte() != 0x00;
               address = in.readString();
               accuracy = in.readFloat();
               city = in.readString();
               adJianCheng = in.readString();
               adCode = in.readString();
               allAddress = in.readString();
               cityCode = in.readString();
           }

           @Override
           public void writeToParcel(Parcel dest, int flags) {
               dest.writeDouble(longtitude);
               dest.writeDouble(latitude);
               dest.writeByte((byte) (isWifiOpen ? 0x01 : 0x00));
               dest.writeString(address);
               dest.writeFloat(accuracy);
               dest.writeString(city);
               dest.writeString(adJianCheng);
               dest.writeString(adCode);
               dest.writeString(allAddress);
               dest.writeString(cityCode);
           }

           @Override
           public int describeContents() {
               return 0;
           }

           /**
            * Android looks this field up by the name CREATOR to rebuild instances, so it must stay
            * public static final.
            */
           public static final Creator<LocationEventMessage> CREATOR = new Creator<LocationEventMessage>() {
               @Override
               public LocationEventMessage createFromParcel(Parcel in) {
                   return new LocationEventMessage(in);
               }

               @Override
               public LocationEventMessage[] newArray(int size) {
                   return new LocationEventMessage[size];
               }
           };
       }
    /**
     * Download progress report; process is stored as given with no range check, and success and
     * complete are independent flags.
     */
    public static class FileDownLoadMessage {
        public boolean success;
        public int process;
        public boolean complete;
        public String filename;


        public FileDownLoadMessage(boolean success, int process, boolean complete,String filename) {
            this.success = success;
            this.process = process;
            this.complete = complete;
            this.filename = filename;

        }
    }
}
