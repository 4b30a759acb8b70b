package com.ralvolix.pm.modle_page_me.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;

@Entity
public class LoginUserBean
{
    private Long phone;
    private Integer loginState;
    @Generated(hash = 101623198)
    public LoginUserBean(Long phone, Integer loginState) {
        this.phone = phone;
        this.loginState = loginState;
    }
    @Generated(hash = 535066518)
    public LoginUserBean() {
    }
    public Long getPhone() {
        return this.phone;
    }
    public void setPhone(Long phone) {
        this.phone = phone;
    }
    public Integer getLoginState() {
        return this.loginState;
    }
    public void setLoginState(Integer loginState) {
        this.loginState = loginState;
    }

}
