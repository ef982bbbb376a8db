package dao.gen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import clean.antivirus.model.AppLockEntry;
import clean.antivirus.model.WhiteEntry;

/**
 * Holds one DAO per entity, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig whiteDaoConfig;
    private final DaoConfig appLockDaoConfig;

    private final WhiteDao whiteDao;
    private final AppLockDao appLockDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        whiteDaoConfig = daoConfigMap.get(WhiteDao.class).clone();
        whiteDaoConfig.initIdentityScope(type);

        appLockDaoConfig = daoConfigMap.get(AppLockDao.class).clone();
        appLockDaoConfig.initIdentityScope(type);

        whiteDao = new WhiteDao(whiteDaoConfig, this);
        appLockDao = new AppLockDao(appLockDaoConfig, this);

        registerDao(WhiteEntry.class, whiteDao);
        registerDao(AppLockEntry.class, appLockDao);
    }

    public WhiteDao getWhiteDao() {
        return whiteDao;
    }

    public AppLockDao getAppLockDao() {
        return appLockDao;
    }
}
