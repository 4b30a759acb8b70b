/*
 * Describes one item with string fields and a nullable Long key, and doubles as a greenDAO
 * PropertyConverter that stores a List<WorkBeibeiJob> as one text column. An item can be built
 * empty, from every field, or from a JSONObject handed to Utils.inSetter. The converter writes
 * each item as Gson JSON followed by "///". It reads by splitting on that separator and parsing
 * every non-empty piece with a fresh Gson.
 */
package com.ralvolix.pm.modle_page_work.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvolix.pm.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.json.JSONObject;

public class WorkBeibeiJob implements Serializable, PropertyConverter<List<WorkBeibeiJob>, String> {

    private static final long serialVersionUID = -7861116526347869124L;
    /**
     * This is the only private instance field. Gson still writes it into the stored JSON, so each
     * item in the column text carries its own key, which is left out when it is null.
     */
    private Long wbId;
    public String bm;
    public String title;
    public String img_url;
    public String url;
    public String zfgzt;
    public String tznum;
    public String cpbs;

    public String getCpbs() {
        return cpbs;
    }

    public void setCpbs(String cpbs) {
        this.cpbs = cpbs;
    }

    public String getZfgzt() {
        return zfgzt;
    }

    public void setZfgzt(String zfgzt) {
        this.zfgzt = zfgzt;
    }

    public String getTznum() {
        return tznum;
    }

    public void setTznum(String tznum) {
        this.tznum = tznum;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public WorkBeibeiJob() {
    }

    /**
     * The fields this constructor sets are decided by Utils.inSetter, not by this class; any field
     * it leaves alone stays null.
     */
    public WorkBeibeiJob(JSONObject json) {
        Utils.inSetter(this, json);

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public Long getWbId() {
        return wbId;
    }

    public void setWbId(Long wbId) {
        this.wbId = wbId;
    }

    public String getBm() {
        return this.bm;
    }

    public String getTitle() {
        return this.title;
    }

    public String getImg_url() {
        return this.img_url;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Stores each argument as given with no checks, so null values, including a null key, are
     * accepted.
     */
    public WorkBeibeiJob(Long wbId, String bm, String title, String img_url, String url, String zfgzt, String tznum,
                         String cpbs) {
        this.wbId = wbId;
        this.bm = bm;
        this.title = title;
        this.img_url = img_url;
        this.url = url;
        this.zfgzt = zfgzt;
        this.tznum = tznum;
        this.cpbs = cpbs;
    }

    /**
     * Null column text gives a new empty list, so a stored null and a stored empty string both
     * come back as empty. Empty pieces, including the single one that split returns for "", are
     * skipped, because Gson would turn them into null items.
     */
    @Override
    public List<WorkBeibeiJob> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return new ArrayList<>();
        } else {
            String[] split = databaseValue.split("///");
            List<String> strings = Arrays.asList(split);
            List<WorkBeibeiJob> listData = new ArrayList<>();
            for (String a : strings) {
                if (!TextUtils.isEmpty(a)) {
                    // A malformed piece makes fromJson throw, which ends the whole read with no
                    // partial list.
                    listData.add(new Gson().fromJson(a, WorkBeibeiJob.class));
                }
            }
            return listData;
        }
    }

    /**
     * Each item's JSON is followed by the separator, so two items give '{...}///{...}///', and
     * split on reading drops the final empty piece. A null list is stored as null.
     */
    @Override
    public String convertToDatabaseValue(List<WorkBeibeiJob> entityProperty) {
        if (entityProperty == null)
            return null;
        else {
            StringBuilder sb = new StringBuilder();
            for (WorkBeibeiJob listDate : entityProperty) {
                sb.append(new Gson().toJson(listDate));
                sb.append("///");
            }
            return sb.toString();
        }
    }


}
