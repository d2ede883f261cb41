/*
 * Lazily opens one ORMLite database helper and hands out cached DAOs for game status, music, phone
 * and simple-user records. Each getter builds its DAO from the helper on first use and reuses it
 * afterwards; if creation fails, the field stays null and that null is returned. The helper comes
 * from OpenHelperManager, using the application context from RuntimeData when no context was set,
 * and onDestroy releases it so the next getHelper call reopens it.
 */
package com.app.model.dao;

import android.content.Context;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GameStatusB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.UserPhoneB;
import com.app.model.protocol.bean.UserSimpleB;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class DaoManager {
    private static DaoManager instance;
    private Context context = null;
    private DatabaseHelper databaseHelper = null;

    private Dao<UserSimpleB, Integer> simpleUserDao = null;
    private Dao<Music, Integer> musicDao = null;
    private Dao<UserPhoneB, Integer> userPhoneBDao = null;
    private Dao<GameStatusB, Integer> gameStatusDao = null;

    private DaoManager() {
    }

    public static synchronized DaoManager Instance() {
        if (instance == null)
            synchronized (DaoManager.class) {
                if (instance == null)
                    instance = new DaoManager();
            }
        return instance;
    }

    public Dao<GameStatusB, Integer> getGameStatusDao() {
        try{
            if (gameStatusDao == null) {
                gameStatusDao = getHelper().getDao(GameStatusB.class);
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
        return gameStatusDao;
    }

    public DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            // With no context yet, the application context is taken from RuntimeData and passed to
            // init, which re-enters getHelper; that inner call finds the context set, obtains the
            // helper and runs its init, so the check below then sees a helper and skips a second
            // lookup.
            if (context == null) {
                context = RuntimeData.getInstance().getContext().getApplicationContext();
                init(context);
            }
            if (databaseHelper == null)
                databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    public Dao<Music, Integer> getMusicDao() {
        try {
            if (musicDao == null)
                musicDao = getHelper().getDao(Music.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return musicDao;
    }

    public Dao<UserSimpleB, Integer> getSimpleUserDao() {
        try {
            if (simpleUserDao == null)
                simpleUserDao = getHelper().getDao(UserSimpleB.class);
        } catch (SQLException e) {
        }
        return simpleUserDao;
    }

    public Dao<Music, Integer> getUserNameDao() {
        try {
            if (musicDao == null) {
                musicDao = getHelper().getDao(Music.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return musicDao;
    }

    public Dao<UserPhoneB, Integer> getUserPhoneBDao() {
        try {
            if (userPhoneBDao == null) {
                userPhoneBDao = getHelper().getDao(UserPhoneB.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return userPhoneBDao;
    }

    /**
     * The context is stored before getHelper runs so a newly opened helper uses it; if a helper
     * already exists, only its init is run and the new context is kept for later.
     */
    public void init(Context context) {
        this.context = context;
        getHelper().init();
    }

    /**
     * Clears the field after releasing so a later getHelper opens a fresh helper; the cached DAO
     * fields are left as they are.
     */
    public void onDestroy() {
        if (databaseHelper != null) {
            databaseHelper.close();
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

}
