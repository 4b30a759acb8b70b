/*
 * Tracks which stored LoginUserBean row is logged in through the loginState column (1 in, 0 out),
 * using MutilDaoHelper's greenDAO session. insertLoginUser first runs loginOut to set every
 * existing row to 0, then writes the new phone with state 1. getLoginUserDbPath returns the phone
 * of the first state-1 row as text.
 */
package com.ralvolix.pm.modle_page_me.dao;

import com.ralvolix.pm.modle_chat.dao.LoginUserBeanDao;

import java.util.List;

public class LoginUserDao
{
    /**
     * <p>
     * 描述：插入用户信息
     */
    public static void insertLoginUser(String phone)
    {
        LoginUserBean loginUserBean = new LoginUserBean();
        loginUserBean.setLoginState(1);
        try
        {
            // A phone that is not a valid long, such as "abc" or null, throws here and is stored
            // as 0 by the catch.
            loginUserBean.setPhone(Long.parseLong(phone));
        }catch (Exception e)
        {
            loginUserBean.setPhone(Long.parseLong("0"));
        }
        loginOut();
        //存在则更新，不存在则插入
        MutilDaoHelper.getDaoSession().getLoginUserBeanDao().insertOrReplace(loginUserBean);
    }

    public static String getLoginUserDbPath()
    {
        String path = null;
        List<LoginUserBean>loginUserBeanList = MutilDaoHelper.getDaoSession().getLoginUserBeanDao().queryBuilder()
                .where(LoginUserBeanDao.Properties.LoginState.eq(1)).build().list();
        if(loginUserBeanList!=null&&loginUserBeanList.size()>0)
        {
            LoginUserBean loginUserBeanFirst = loginUserBeanList.get(0);
            if(loginUserBeanFirst!=null)
            {
                // Concatenation turns the Long into text, so 13800000000 becomes "13800000000";
                // path stays null when no row has state 1.
                path = loginUserBeanFirst.getPhone()+"";
            }
        }
        return path;
    }
    /**
     * <p>
     * 描述：退出登录
     */
    public static void loginOut()
    {
        List<LoginUserBean> loginUserBeanList = MutilDaoHelper.getDaoSession().queryBuilder(LoginUserBean.class)
                .build().list();
        for(int i=0;i<loginUserBeanList.size();i++)
        {
            LoginUserBean preLogin = loginUserBeanList.get(i);
            // Only the in-memory entities change here; the insertOrReplaceInTx call below writes
            // them all back in one transaction.
            preLogin.setLoginState(0);
        }

        //存在则更新，不存在则插入
        MutilDaoHelper.getDaoSession().getLoginUserBeanDao().insertOrReplaceInTx(loginUserBeanList);
    }

}
