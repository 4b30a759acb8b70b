/*
 * Gives one unit of work over the database a DAO for each of the sixteen entities. The constructor
 * takes the per-DAO DaoConfig objects that DaoMaster registered and copies each, so this session
 * gets its own identity scope of the requested type. It then builds the DAOs on those copies and
 * registers each DAO under its entity class. The config fields are kept so clear() can empty the
 * caches later, and the DAO fields back the getters. The config, DAO, registration and clear lists
 * run in parallel, so a new entity needs an entry in each of them.
 */
package com.ralvolix.pm.modle_chat.dao;

import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.modle_page_me.dao.LoginUserBean;
import com.ralvolix.pm.modle_page_msg.bean.DaiBanItemKindBean;
import com.ralvolix.pm.modle_page_msg.bean.HomeRecentSearchBean;
import com.ralvolix.pm.modle_page_news.bean.DataBean;
import com.ralvolix.pm.modle_page_news.bean.NewsInfoCs;
import com.ralvolix.pm.modle_page_news.bean.NewsRecentSearch;
import com.ralvolix.pm.modle_page_org.dao.OrgViewBean;
import com.ralvolix.pm.modle_page_work.bean.SJJGdeptBean;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.bean.WorkShowBean;
import com.ralvolix.pm.modle_page_work.bean.WorkStubTitleBean;
import com.ralvolix.pm.modle_page_work.bean.WorkWorkingListItem;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

// 持有并注册各实体的DAO
public class DaoSession extends AbstractDaoSession {
    /**
     * One private config copy per entity; its identity scope is the cache of entities loaded
     * through this session, and it is shared with the matching DAO.
     */
    private final DaoConfig chatWindowItemDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig qunZuItemInfoBeanDaoConfig;
    private final DaoConfig mailItemDaoConfig;
    private final DaoConfig loginUserBeanDaoConfig;
    private final DaoConfig daiBanItemKindBeanDaoConfig;
    private final DaoConfig homeRecentSearchBeanDaoConfig;
    private final DaoConfig dataBeanDaoConfig;
    private final DaoConfig newsInfoCsDaoConfig;
    private final DaoConfig newsRecentSearchDaoConfig;
    private final DaoConfig orgViewBeanDaoConfig;
    private final DaoConfig sJJGdeptBeanDaoConfig;
    private final DaoConfig workBeibeiJobArrDaoConfig;
    private final DaoConfig workShowBeanDaoConfig;
    private final DaoConfig workStubTitleBeanDaoConfig;
    private final DaoConfig workWorkingListItemDaoConfig;

    /**
     * Built once per session and never replaced, so every getter call returns the same DAO
     * instance for the whole life of the session.
     */
    private final ChatWindowItemDao chatWindowItemDao;
    private final MessageDao messageDao;
    private final QunZuItemInfoBeanDao qunZuItemInfoBeanDao;
    private final MailItemDao mailItemDao;
    private final LoginUserBeanDao loginUserBeanDao;
    private final DaiBanItemKindBeanDao daiBanItemKindBeanDao;
    private final HomeRecentSearchBeanDao homeRecentSearchBeanDao;
    private final DataBeanDao dataBeanDao;
    private final NewsInfoCsDao newsInfoCsDao;
    private final NewsRecentSearchDao newsRecentSearchDao;
    private final OrgViewBeanDao orgViewBeanDao;
    private final SJJGdeptBeanDao sJJGdeptBeanDao;
    private final WorkBeibeiJobArrDao workBeibeiJobArrDao;
    private final WorkShowBeanDao workShowBeanDao;
    private final WorkStubTitleBeanDao workStubTitleBeanDao;
    private final WorkWorkingListItemDao workWorkingListItemDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db for session-wide work such as transactions and the calls that
        // take an entity or entity class instead of a specific DAO.
        super(db);

        // get returns null when the class was not passed to registerDaoClass in DaoMaster, and
        // clone then throws NullPointerException. The clone matters because the map entry belongs
        // to the DaoMaster and is reused by every newSession call; without it, sessions would
        // share one cache.
        chatWindowItemDaoConfig = daoConfigMap.get(ChatWindowItemDao.class).clone();
        // initIdentityScope must run before the DAO is built on this config, since the DAO picks
        // up the scope when constructed. Session creates a new per-key cache, while None leaves
        // the DAO with no cache, so every load makes new objects.
        chatWindowItemDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        qunZuItemInfoBeanDaoConfig = daoConfigMap.get(QunZuItemInfoBeanDao.class).clone();
        qunZuItemInfoBeanDaoConfig.initIdentityScope(type);

        mailItemDaoConfig = daoConfigMap.get(MailItemDao.class).clone();
        mailItemDaoConfig.initIdentityScope(type);

        loginUserBeanDaoConfig = daoConfigMap.get(LoginUserBeanDao.class).clone();
        loginUserBeanDaoConfig.initIdentityScope(type);

        daiBanItemKindBeanDaoConfig = daoConfigMap.get(DaiBanItemKindBeanDao.class).clone();
        daiBanItemKindBeanDaoConfig.initIdentityScope(type);

        homeRecentSearchBeanDaoConfig = daoConfigMap.get(HomeRecentSearchBeanDao.class).clone();
        homeRecentSearchBeanDaoConfig.initIdentityScope(type);

        dataBeanDaoConfig = daoConfigMap.get(DataBeanDao.class).clone();
        dataBeanDaoConfig.initIdentityScope(type);

        newsInfoCsDaoConfig = daoConfigMap.get(NewsInfoCsDao.class).clone();
        newsInfoCsDaoConfig.initIdentityScope(type);

        newsRecentSearchDaoConfig = daoConfigMap.get(NewsRecentSearchDao.class).clone();
        newsRecentSearchDaoConfig.initIdentityScope(type);

        orgViewBeanDaoConfig = daoConfigMap.get(OrgViewBeanDao.class).clone();
        orgViewBeanDaoConfig.initIdentityScope(type);

        sJJGdeptBeanDaoConfig = daoConfigMap.get(SJJGdeptBeanDao.class).clone();
        sJJGdeptBeanDaoConfig.initIdentityScope(type);

        workBeibeiJobArrDaoConfig = daoConfigMap.get(WorkBeibeiJobArrDao.class).clone();
        workBeibeiJobArrDaoConfig.initIdentityScope(type);

        workShowBeanDaoConfig = daoConfigMap.get(WorkShowBeanDao.class).clone();
        workShowBeanDaoConfig.initIdentityScope(type);

        workStubTitleBeanDaoConfig = daoConfigMap.get(WorkStubTitleBeanDao.class).clone();
        workStubTitleBeanDaoConfig.initIdentityScope(type);

        workWorkingListItemDaoConfig = daoConfigMap.get(WorkWorkingListItemDao.class).clone();
        workWorkingListItemDaoConfig.initIdentityScope(type);

        // All configs are prepared before any DAO is built, so each DAO sees its initialised
        // scope; passing this makes the session the DAO's owner.
        chatWindowItemDao = new ChatWindowItemDao(chatWindowItemDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        qunZuItemInfoBeanDao = new QunZuItemInfoBeanDao(qunZuItemInfoBeanDaoConfig, this);
        mailItemDao = new MailItemDao(mailItemDaoConfig, this);
        loginUserBeanDao = new LoginUserBeanDao(loginUserBeanDaoConfig, this);
        daiBanItemKindBeanDao = new DaiBanItemKindBeanDao(daiBanItemKindBeanDaoConfig, this);
        homeRecentSearchBeanDao = new HomeRecentSearchBeanDao(homeRecentSearchBeanDaoConfig, this);
        dataBeanDao = new DataBeanDao(dataBeanDaoConfig, this);
        newsInfoCsDao = new NewsInfoCsDao(newsInfoCsDaoConfig, this);
        newsRecentSearchDao = new NewsRecentSearchDao(newsRecentSearchDaoConfig, this);
        orgViewBeanDao = new OrgViewBeanDao(orgViewBeanDaoConfig, this);
        sJJGdeptBeanDao = new SJJGdeptBeanDao(sJJGdeptBeanDaoConfig, this);
        workBeibeiJobArrDao = new WorkBeibeiJobArrDao(workBeibeiJobArrDaoConfig, this);
        workShowBeanDao = new WorkShowBeanDao(workShowBeanDaoConfig, this);
        workStubTitleBeanDao = new WorkStubTitleBeanDao(workStubTitleBeanDaoConfig, this);
        workWorkingListItemDao = new WorkWorkingListItemDao(workWorkingListItemDaoConfig, this);

        // Mapping each entity class to its DAO lets the session's generic methods, such as insert
        // or load given an entity or its class, find the right DAO; calling them for a class not
        // registered here fails.
        registerDao(ChatWindowItem.class, chatWindowItemDao);
        registerDao(Message.class, messageDao);
        registerDao(QunZuItemInfoBean.class, qunZuItemInfoBeanDao);
        registerDao(MailItem.class, mailItemDao);
        registerDao(LoginUserBean.class, loginUserBeanDao);
        registerDao(DaiBanItemKindBean.class, daiBanItemKindBeanDao);
        registerDao(HomeRecentSearchBean.class, homeRecentSearchBeanDao);
        registerDao(DataBean.class, dataBeanDao);
        registerDao(NewsInfoCs.class, newsInfoCsDao);
        registerDao(NewsRecentSearch.class, newsRecentSearchDao);
        registerDao(OrgViewBean.class, orgViewBeanDao);
        registerDao(SJJGdeptBean.class, sJJGdeptBeanDao);
        registerDao(WorkBeibeiJobArr.class, workBeibeiJobArrDao);
        registerDao(WorkShowBean.class, workShowBeanDao);
        registerDao(WorkStubTitleBean.class, workStubTitleBeanDao);
        registerDao(WorkWorkingListItem.class, workWorkingListItemDao);
    }

    public void clear() {
        // Empties every identity scope so later loads read fresh rows instead of returning cached
        // objects. Objects the caller already holds and the tables themselves are not changed;
        // with scope None there is nothing to clear.
        chatWindowItemDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        qunZuItemInfoBeanDaoConfig.clearIdentityScope();
        mailItemDaoConfig.clearIdentityScope();
        loginUserBeanDaoConfig.clearIdentityScope();
        daiBanItemKindBeanDaoConfig.clearIdentityScope();
        homeRecentSearchBeanDaoConfig.clearIdentityScope();
        dataBeanDaoConfig.clearIdentityScope();
        newsInfoCsDaoConfig.clearIdentityScope();
        newsRecentSearchDaoConfig.clearIdentityScope();
        orgViewBeanDaoConfig.clearIdentityScope();
        sJJGdeptBeanDaoConfig.clearIdentityScope();
        workBeibeiJobArrDaoConfig.clearIdentityScope();
        workShowBeanDaoConfig.clearIdentityScope();
        workStubTitleBeanDaoConfig.clearIdentityScope();
        workWorkingListItemDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor; it shares this session's cache, so entities it
     * loads are the same objects other session-wide calls return for the same key.
     */
    public ChatWindowItemDao getChatWindowItemDao() {
        return chatWindowItemDao;
    }
    public MessageDao getMessageDao() {
        return messageDao;
    }
    public QunZuItemInfoBeanDao getQunZuItemInfoBeanDao() {
        return qunZuItemInfoBeanDao;
    }
    public MailItemDao getMailItemDao() {
        return mailItemDao;
    }
    public LoginUserBeanDao getLoginUserBeanDao() {
        return loginUserBeanDao;
    }
    public DaiBanItemKindBeanDao getDaiBanItemKindBeanDao() {
        return daiBanItemKindBeanDao;
    }
    public HomeRecentSearchBeanDao getHomeRecentSearchBeanDao() {
        return homeRecentSearchBeanDao;
    }
    public DataBeanDao getDataBeanDao() {
        return dataBeanDao;
    }
    public NewsInfoCsDao getNewsInfoCsDao() {
        return newsInfoCsDao;
    }
    public NewsRecentSearchDao getNewsRecentSearchDao() {
        return newsRecentSearchDao;
    }
    public OrgViewBeanDao getOrgViewBeanDao() {
        return orgViewBeanDao;
    }
    public SJJGdeptBeanDao getSJJGdeptBeanDao() {
        return sJJGdeptBeanDao;
    }
    public WorkBeibeiJobArrDao getWorkBeibeiJobArrDao() {
        return workBeibeiJobArrDao;
    }
    public WorkShowBeanDao getWorkShowBeanDao() {
        return workShowBeanDao;
    }
    public WorkStubTitleBeanDao getWorkStubTitleBeanDao() {
        return workStubTitleBeanDao;
    }
    /**
     * Like the other getters, this is a plain field read with no database access, so it is cheap
     * to call repeatedly.
     */
    public WorkWorkingListItemDao getWorkWorkingListItemDao() {
        return workWorkingListItemDao;
    }
}
