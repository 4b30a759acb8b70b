/*
 * Holds a record with a nullable Long key, three strings and two row lists, one of DataBean and
 * one of PapiBean. Each inner class also acts as a greenDAO PropertyConverter for a list of its
 * own type. The converter writes each row as Gson JSON followed by "///" into one text column and
 * splits that text back into rows on reading. In both inner classes, the read and write methods
 * must keep the same separator and JSON form, or stored text will not split back into rows.
 */
package com.ralvolix.pm.modle_page_work.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class WorkShowBean {

    /**
     * Boxed so it can be null; after the no-argument constructor, every field of this class is
     * null.
     */
    private Long workShowId;

    private String url;
    private String zbry;
    private String tzurl;
    /**
     * Both lists are stored by reference in the constructor and setters and are never copied, so
     * callers share them with this object.
     */
    private List<DataBean> dataBeans;
    private List<PapiBean> papiBeans;

    public WorkShowBean(Long workShowId, String url, String zbry, String tzurl, List<DataBean> dataBeans,
            List<PapiBean> papiBeans) {
        this.workShowId = workShowId;
        this.url = url;
        this.zbry = zbry;
        this.tzurl = tzurl;
        this.dataBeans = dataBeans;
        this.papiBeans = papiBeans;
    }

    public WorkShowBean() {
    }

    public List<PapiBean> getPapiBeans() {
        return papiBeans;
    }

    public void setPapiBeans(List<PapiBean> papiBeans) {
        this.papiBeans = papiBeans;
    }

    public String getTzurl() {
        return tzurl;
    }

    public void setTzurl(String tzurl) {
        this.tzurl = tzurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZbry() {
        return zbry;
    }

    public void setZbry(String zbry) {
        this.zbry = zbry;
    }

    public List<DataBean> getDataBeans() {
        return dataBeans;
    }

    public void setDataBeans(List<DataBean> dataBeans) {
        this.dataBeans = dataBeans;
    }

    public Long getWorkShowId() {
        return workShowId;
    }

    public void setWorkShowId(Long workShowId) {
        this.workShowId = workShowId;
    }

    /**
     * A row of three strings that is also the converter for List<DataBean>. The conversion methods
     * never read the row fields of the instance they run on.
     */
    public static class DataBean implements PropertyConverter<List<DataBean>, String> {

        private String bm;
        private String title;
        private String sx;

        public String getBm() {
            return bm;
        }

        public void setBm(String bm) {
            this.bm = bm;
        }

        public String getSx() {
            return sx;
        }

        public void setSx(String sx) {
            this.sx = sx;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * A null column reads back as a new empty list, never null.
         */
        @Override
        public List<DataBean> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return new ArrayList<>();
            } else {
                // Split drops trailing empty strings, so '{"bm":"a"}///{"bm":"b"}///' gives two
                // pieces. An empty column "" splits into one empty piece, which the isEmpty check
                // skips, giving an empty list.
                String[] split = databaseValue.split("///");
                List<String> strings = Arrays.asList(split);
                List<DataBean> dataBeanList = new ArrayList<>();
                for (String a : strings) {
                    if (!TextUtils.isEmpty(a)) {
                        // Gson fills the private fields by name, and a key missing from the piece
                        // leaves that field null. A malformed piece makes fromJson throw, ending
                        // the whole read.
                        dataBeanList.add(new Gson().fromJson(a, DataBean.class));
                    }
                }
                return dataBeanList;
            }
        }

        /**
         * A null list becomes a null column. An empty list becomes the empty string, which reads
         * back as an empty list, not null.
         */
        @Override
        public String convertToDatabaseValue(List<DataBean> entityProperty) {
            if (entityProperty == null)
                return null;
            else {
                StringBuilder sb = new StringBuilder();
                for (DataBean listDate : entityProperty) {
                    // Gson omits null fields by default, so a row with only title set is written
                    // with just its title key.
                    sb.append(new Gson().toJson(listDate));
                    sb.append("///");
                }
                return sb.toString();
            }
        }
    }

    /**
     * Uses the same storage scheme as DataBean, for rows of two strings; its read and write
     * methods must keep the same separator, or stored text will not split back into rows.
     */
    public static class PapiBean implements PropertyConverter<List<PapiBean>, String> {

        private String mc;
        private String title;

        public String getMc() {
            return mc;
        }

        public void setMc(String mc) {
            this.mc = mc;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Follows the same rules as DataBean's reader: null gives an empty list, empty pieces are
         * skipped, and every other piece is parsed by a new Gson.
         */
        @Override
        public List<PapiBean> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return new ArrayList<>();
            } else {
                String[] split = databaseValue.split("///");
                List<String> strings = Arrays.asList(split);
                List<PapiBean> dataBeanList = new ArrayList<>();
                for (String a : strings) {
                    if (!TextUtils.isEmpty(a)) {
                        dataBeanList.add(new Gson().fromJson(a, PapiBean.class));
                    }
                }
                return dataBeanList;
            }
        }

        /**
         * Writes each PapiBean as JSON followed by "///"; one row with mc and title set gives one
         * JSON object and a trailing separator, and a null list is stored as null.
         */
        @Override
        public String convertToDatabaseValue(List<PapiBean> entityProperty) {
            if (entityProperty == null)
                return null;
            else {
                StringBuilder sb = new StringBuilder();
                for (PapiBean listDate : entityProperty) {
                    sb.append(new Gson().toJson(listDate));
                    sb.append("///");
                }
                return sb.toString();
            }
        }


    }
}
