package com.ralvolix.pm.modle_page_work.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

@Entity
public class WorkStubTitleBean {
    @Id
    private Long workStubId;

    private boolean success;
    private String msg;
    private int totalcount;

    // stored as a single string column via Data's converter
    @Convert(columnType = String.class, converter = WorkStubTitleBean.Data.class)
    private List<WorkStubTitleBean.Data> data;

    public WorkStubTitleBean(Long workStubId, boolean success, String msg, int totalcount, List<Data> data) {
        this.workStubId = workStubId;
        this.success = success;
        this.msg = msg;
        this.totalcount = totalcount;
        this.data = data;
    }

    @Generated(hash = 176001813)
    public WorkStubTitleBean() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public Long getWorkStubId() {
        return workStubId;
    }

    public void setWorkStubId(Long workStubId) {
        this.workStubId = workStubId;
    }

    public boolean getSuccess() {
        return this.success;
    }

    public static class Data implements PropertyConverter<List<WorkStubTitleBean.Data>, String> {

        private String wznr;
        private String szwz;

        public String getWznr() {
            return wznr;
        }

        public void setWznr(String wznr) {
            this.wznr = wznr;
        }

        public String getSzwz() {
            return szwz;
        }

        public void setSzwz(String szwz) {
            this.szwz = szwz;
        }

        @Override
        public List<Data> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null || databaseValue.isEmpty()){
                return new ArrayList<>();
            }
            List<String> strings = Arrays.asList(databaseValue.split("///"));
            List<Data> list = new ArrayList<>();
            for (String value : strings) {
                list.add(new Gson().fromJson(value,Data.class));
            }
            return list;
        }

        @Override
        public String convertToDatabaseValue(List<Data> entityProperty) {
            if (entityProperty==null){
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (Data data : entityProperty) {
                builder.append(new Gson().toJson(data));
                builder.append("///");
            }
            return builder.toString();
        }
    }
}
