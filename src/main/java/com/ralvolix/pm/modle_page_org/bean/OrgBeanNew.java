/*
 * Holds a response with a success flag, a total count and a list of DataBean entries. DataBean
 * also serves as a greenDAO PropertyConverter, so a List<DataBean> can be stored in one string
 * column. Each element is written as its Gson JSON followed by "///", and the list is read back by
 * splitting on that separator.
 */
package com.ralvolix.pm.modle_page_org.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class OrgBeanNew implements Serializable {

    public boolean success;
    public int totalcount;
    public List<DataBean> data;

    public static class DataBean implements java.io.Serializable, PropertyConverter<List<DataBean>, String> {
        public String bm;
        public String f_level;
        public String mc;
        public String imageurl;
        public String url;
        public String ywkey;
        public String tznum;

        // 数据库中以 "///" 分隔的 JSON 串还原为列表
        @Override
        public List<DataBean> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return new ArrayList<>();
            }
            // Empty pieces are skipped: "a///b///" yields only "a" and "b". A stored empty string
            // gives one empty piece and therefore an empty list.
            List<String> strings = Arrays.asList(databaseValue.split("///"));
            List<DataBean> list = new ArrayList<>();
            for (String str : strings) {
                if (!TextUtils.isEmpty(str)) {
                    DataBean productPOJOs = new Gson().fromJson(str, DataBean.class);
                    list.add(productPOJOs);
                }
            }
            return list;

        }

        @Override
        public String convertToDatabaseValue(List<DataBean> entityProperty) {
            // A null list is stored as null, which reads back as an empty list rather than null.
            if (entityProperty == null) {
                return null;
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (DataBean productPOJOS : entityProperty) {
                    stringBuilder.append(new Gson().toJson(productPOJOS)).append("///");
                }
                return stringBuilder.toString();
            }
        }
    }
}
