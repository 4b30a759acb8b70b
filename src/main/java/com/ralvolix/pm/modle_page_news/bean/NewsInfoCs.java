/*
 * Parcelable record for one news entry: mostly strings, two nullable Long ids, an optional byte
 * array and a boolean flag, so it can travel through an Android Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same sequence. CREATOR routes
 * unparcelling to that constructor. The getters and setters only expose the public fields
 * directly.
 */
package com.ralvolix.pm.modle_page_news.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsInfoCs  implements Parcelable {


    public String channel_name;
    public String channel_id;
    public String channel_path;
    public String content_id;
    public String sort_date;
    public String type_img;
    public String title;
    public String newstype;
    public String img_url;
    public String img_ip;
    public String news_url;
    /**
     * Boxed Long rather than long so it can be null, which is why the parcel code writes a
     * presence byte before it.
     */
    public Long newsDbId;

    /**
     * Also a nullable boxed Long, parcelled with its own presence byte immediately after newsDbId.
     */
    public Long id;
    public String tjlx;

    /**
     * Each of these comma-declared strings defaults to null, and each is written to and read from
     * the parcel individually.
     */
    public String toplevel, creatdate, author, out_url, sfyd, plsl, yxsl, scpjlx, share_img, share, ydrs, btid, txt;

    /**
     * Carried through the parcel with writeByteArray and createByteArray; the all-args constructor
     * and setBytes store the caller's array reference itself without copying it.
     */
    public byte[] bytes;

    /**
     * Primitive, so it defaults to false and needs no null marker when parcelled.
     */
    public boolean sfpx;

    /**
     * Leaves every string, both Long ids and bytes null, and sfpx false.
     */
    public NewsInfoCs() {
    }

    /**
     * The argument order places bytes between share_img and share and ends with txt and sfpx,
     * matching the parcel write order rather than the field declaration order; swapping two
     * adjacent String arguments compiles silently.
     */
    public NewsInfoCs(String channel_name, String channel_id, String channel_path, String content_id, String sort_date, String type_img, String title, String newstype, String img_url, String img_ip, String news_url, Long newsDbId, Long id, String tjlx, String toplevel, String creatdate, String author, String out_url, String sfyd, String plsl, String yxsl, String scpjlx, String share_img, byte[] bytes, String share, String ydrs, String btid, String txt, boolean sfpx) {
        this.channel_name = channel_name;
        this.channel_id = channel_id;
        this.channel_path = channel_path;
        this.content_id = content_id;
        this.sort_date = sort_date;
        this.type_img = type_img;
        this.title = title;
        this.newstype = newstype;
        this.img_url = img_url;
        this.img_ip = img_ip;
        this.news_url = news_url;
        this.newsDbId = newsDbId;
        this.id = id;
        this.tjlx = tjlx;
        this.toplevel = toplevel;
        this.creatdate = creatdate;
        this.author = author;
        this.out_url = out_url;
        this.sfyd = sfyd;
        this.plsl = plsl;
        this.yxsl = yxsl;
        this.scpjlx = scpjlx;
        this.share_img = share_img;
        this.bytes = bytes;
        this.share = share;
        this.ydrs = ydrs;
        this.btid = btid;
        this.txt = txt;
        this.sfpx = sfpx;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_path() {
        return channel_path;
    }

    public void setChannel_path(String channel_path) {
        this.channel_path = channel_path;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getSort_date() {
        return sort_date;
    }

    public void setSort_date(String sort_date) {
        this.sort_date = sort_date;
    }

    public String getType_img() {
        return type_img;
    }

    public void setType_img(String type_img) {
        this.type_img = type_img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewstype() {
        return newstype;
    }

    public void setNewstype(String newstype) {
        this.newstype = newstype;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getImg_ip() {
        return img_ip;
    }

    public void setImg_ip(String img_ip) {
        this.img_ip = img_ip;
    }

    public String getNews_url() {
        return news_url;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }

    public Long getNewsDbId() {
        return newsDbId;
    }

    public void setNewsDbId(Long newsDbId) {
        this.newsDbId = newsDbId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTjlx() {
        return tjlx;
    }

    public void setTjlx(String tjlx) {
        this.tjlx = tjlx;
    }

    public String getToplevel() {
        return toplevel;
    }

    public void setToplevel(String toplevel) {
        this.toplevel = toplevel;
    }

    public String getCreatdate() {
        return creatdate;
    }

    public void setCreatdate(String creatdate) {
        this.creatdate = creatdate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getOut_url() {
        return out_url;
    }

    public void setOut_url(String out_url) {
        this.out_url = out_url;
    }

    public String getSfyd() {
        return sfyd;
    }

    public void setSfyd(String sfyd) {
        this.sfyd = sfyd;
    }

    public String getPlsl() {
        return plsl;
    }

    public void setPlsl(String plsl) {
        this.plsl = plsl;
    }

    public String getYxsl() {
        return yxsl;
    }

    public void setYxsl(String yxsl) {
        this.yxsl = yxsl;
    }

    public String getScpjlx() {
        return scpjlx;
    }

    public void setScpjlx(String scpjlx) {
        this.scpjlx = scpjlx;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getYdrs() {
        return ydrs;
    }

    public void setYdrs(String ydrs) {
        this.ydrs = ydrs;
    }

    public String getBtid() {
        return btid;
    }

    public void setBtid(String btid) {
        this.btid = btid;
    }

    public boolean isSfpx() {
        return sfpx;
    }

    public void setSfpx(boolean sfpx) {
        this.sfpx = sfpx;
    }

    /**
     * Returning 0 declares that the parcelled contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the wire format: the Parcel constructor reads values back purely by
        // position. Adding, removing or reordering a field here without the same change there
        // makes every later field read misaligned.
        parcel.writeString(channel_name);
        parcel.writeString(channel_id);
        parcel.writeString(channel_path);
        parcel.writeString(content_id);
        parcel.writeString(sort_date);
        parcel.writeString(type_img);
        parcel.writeString(title);
        parcel.writeString(newstype);
        parcel.writeString(img_url);
        parcel.writeString(img_ip);
        parcel.writeString(news_url);
        // writeLong takes a primitive, so a presence byte comes first. A null id writes only 0,
        // while a value writes 1 followed by the long; for example, newsDbId 42 produces byte 1
        // and then long 42.
        if (newsDbId == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeLong(newsDbId);
        }
        if (id == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeLong(id);
        }
        parcel.writeString(tjlx);
        parcel.writeString(toplevel);
        parcel.writeString(creatdate);
        parcel.writeString(author);
        parcel.writeString(out_url);
        parcel.writeString(sfyd);
        parcel.writeString(plsl);
        parcel.writeString(yxsl);
        parcel.writeString(scpjlx);
        parcel.writeString(share_img);
        // writeByteArray accepts null itself, so no presence byte is needed here; createByteArray
        // on the reading side gives back null for that case.
        parcel.writeByteArray(bytes);
        parcel.writeString(share);
        parcel.writeString(ydrs);
        parcel.writeString(btid);
        parcel.writeString(txt);
        // The boolean is encoded as one byte: 1 for true and 0 for false.
        parcel.writeByte((byte) (sfpx ? 1 : 0));
    }

    /**
     * Rebuilds an instance by reading values in the same order writeToParcel wrote them; CREATOR
     * calls this during unparcelling.
     */
    protected NewsInfoCs(Parcel in) {
        channel_name = in.readString();
        channel_id = in.readString();
        channel_path = in.readString();
        content_id = in.readString();
        sort_date = in.readString();
        type_img = in.readString();
        title = in.readString();
        newstype = in.readString();
        img_url = in.readString();
        img_ip = in.readString();
        news_url = in.readString();
        // Presence byte 0 means the writer had null. Any other value means a long follows, and it
        // must be consumed so that later reads stay aligned.
        if (in.readByte() == 0) {
            newsDbId = null;
        } else {
            newsDbId = in.readLong();
        }
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        tjlx = in.readString();
        toplevel = in.readString();
        creatdate = in.readString();
        author = in.readString();
        out_url = in.readString();
        sfyd = in.readString();
        plsl = in.readString();
        yxsl = in.readString();
        scpjlx = in.readString();
        share_img = in.readString();
        bytes = in.createByteArray();
        share = in.readString();
        ydrs = in.readString();
        btid = in.readString();
        txt = in.readString();
        // Any nonzero byte reads as true, mirroring the 1/0 encoding written above.
        sfpx = in.readByte() != 0;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    /**
     * Returns the same field as isSfpx, so both accessor names read sfpx.
     */
    public boolean getSfpx() {
        return sfpx;
    }

    /**
     * Android's unparcelling finds this static CREATOR field by name. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array of null slots.
     */
    public static final Creator<NewsInfoCs> CREATOR = new Creator<NewsInfoCs>() {
        @Override
        public NewsInfoCs createFromParcel(Parcel in) {
            return new NewsInfoCs(in);
        }

        @Override
        public NewsInfoCs[] newArray(int size) {
            return new NewsInfoCs[size];
        }
    };
}
