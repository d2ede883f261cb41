/*
 * Wraps the game-status DAO from DaoManager with create-or-update, update, delete, list-all and
 * lookup by game id, logging SQL failures instead of throwing them. The DAO is fetched once when
 * the shared instance is built, so DaoManager must be able to open its helper by then.
 */
package com.app.model.dao;

import com.app.model.protocol.bean.GameStatusB;
import com.app.utils.AppUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class GameStatusDao {
    private static GameStatusDao instance;
    private Dao<GameStatusB, Integer> gameStatusBDao = null;

    public GameStatusDao() {
        gameStatusBDao = DaoManager.Instance().getGameStatusDao();
    }

    public static GameStatusDao getInstance() {
        if (instance == null) {
            instance = new GameStatusDao();
        }
        return instance;
    }


    public void delete(GameStatusB gameStatusB) {
        try {
            gameStatusBDao.delete(gameStatusB);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorting uses GameStatusB's natural order; on a SQL failure the result is null rather than an
     * empty list.
     */
    public List<GameStatusB> findAll() {
        List<GameStatusB> list = null;
        try {
            list = gameStatusBDao.queryForAll();
            Collections.sort(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public DatabaseHelper getHelper() {
        return DaoManager.Instance().getHelper();
    }


    public void insert(GameStatusB music) {
        try {
            gameStatusBDao.createOrUpdate(music);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the DAO from the helper rather than using the cached field, matches the gameid
     * column against the argument's game id, and returns the first row, or null when none matches
     * or the query fails.
     */
    public GameStatusB query(GameStatusB music) {
        try {
            GameStatusB returnMusic = getHelper()
                    .getDao(GameStatusB.class).queryBuilder()
                    .where().eq("gameid", music.getGame_id())
                    .queryForFirst();

            if (!AppUtils.isNull(returnMusic))
                return returnMusic;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void updata(GameStatusB music) {
        try {
            gameStatusBDao.update(music);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
