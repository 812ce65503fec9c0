/*
 * Holds the MatchedFileDao of one session, with its own copy of the DAO config and identity scope.
 */
package com.db.gen;

import com.ralvania.picmanager.bean.MatchedFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The session of the app's greenDAO schema, in the form greenDAO 3.3.0 generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig matchedFileDaoConfig;

    private final MatchedFileDao matchedFileDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so each session gets its own identity scope instead of sharing the
        // master's. If MatchedFileDao was not registered, get returns null and this line throws.
        matchedFileDaoConfig = daoConfigMap.get(MatchedFileDao.class).clone();
        matchedFileDaoConfig.initIdentityScope(type);

        matchedFileDao = new MatchedFileDao(matchedFileDaoConfig, this);

        registerDao(MatchedFile.class, matchedFileDao);
    }

    public void clear() {
        // Empties the cached entities, so later loads build objects from database rows again.
        matchedFileDaoConfig.clearIdentityScope();
    }

    public MatchedFileDao getMatchedFileDao() {
        return matchedFileDao;
    }
}
