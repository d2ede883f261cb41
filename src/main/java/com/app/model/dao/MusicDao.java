/*
 * Persists music records through DaoManager's music DAO and tracks download progress in two
 * in-memory maps keyed by music id: one holds whole-number percentages, the other the latest done
 * count. Download state changes set the record's state, save it with create-or-update and call
 * DownloadRefresher so listeners update. Queries filter on user_id and the type column and return
 * null when the query fails.
 */
package com.app.model.dao;

import com.app.model.protocol.bean.Music;
import com.app.utils.AppUtils;
import com.app.utils.DownloadRefresher;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MusicDao {

    private static MusicDao instance;

    private Dao<Music, Integer> dao = null;
    /**
     * Music id to the last done value passed to updateProgress; the entry is removed when the
     * download finishes.
     */
    private HashMap<Integer, Long> allMusicPercent = null;
    /**
     * Music id to progress as an integer percent, for example 0.456 stored as 45.
     */
    private HashMap<Integer, Integer> musicPercent = null;

    public MusicDao() {
        dao = DaoManager.Instance().getMusicDao();

        if (musicPercent == null) {
            musicPercent = new HashMap<>();
        } else
            musicPercent.clear();

        if (allMusicPercent == null) {
            allMusicPercent = new HashMap<>();
        } else
            allMusicPercent.clear();
    }

    public static MusicDao getInstance() {
        if (instance == null) {
            instance = new MusicDao();
        }

        return instance;
    }

    public void addToProgressMap(Music music, long done) {
        allMusicPercent.put(music.getId(), done);
    }

    public void delete(Music music) {
        try {
            dao.delete(music);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The record is marked complete with its local cache path and saved before listeners are
     * refreshed and told the download ended, so they read the final state; type is reset to 0, the
     * value getLocalMusics filters on.
     */
    public void downloadFinish(Music music) {
        music.setType(0);
        allMusicPercent.remove(music.getId());
        music.setState(Music.STATE_DOWNLOAD_COMPLETE);
        music.setFile_local_url(AppUtils.getCachePath(music.getFile_url()));
        insert(music);
        DownloadRefresher.refresh();
        DownloadRefresher.onDownloadFinish(music);
    }

    public List<Music> findALlMusicsByUserId(int user_id) {
        List<Music> list = null;
        try {
            list = dao.queryBuilder().where().eq("user_id", user_id).query();
            Collections.sort(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<Music> findAll() {
        List<Music> list = null;
        try {
            list = dao.queryForAll();
            Collections.sort(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Filters on the music_name column; several rows can match, and the list is returned unsorted.
     */
    public List<Music> findById(String music_name) {
        List<Music> list = null;
        try {
            list = dao.queryBuilder().where().eq("music_name", music_name)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Matches type 2 for the user and sorts, whereas getLocalMusics matches type 0 and does not
     * sort.
     */
    public List<Music> findLocalMusicsByUserId(int user_id) {
        List<Music> list = null;
        try {
            list = dao.queryBuilder().where().eq("user_id", user_id).and().eq("type", 2).query();
            Collections.sort(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 获取本地音乐
    public List<Music> getLocalMusics(int user_id) {
        List<Music> list = null;
        try {
            list = dao.queryBuilder().where().eq("type", 0).and().eq("user_id", user_id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public Music getMusic(int id) {
        Music music = null;
        try {
            music = dao.queryForId(id);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return music;
    }

    public HashMap<Integer, Integer> getMusicPercent() {
        return musicPercent;
    }

    public List<Music> getOnLineMusics() {
        List<Music> list = null;
        try {
            list = dao.queryBuilder().where().eq("type", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Unboxes the stored value, so the id must already have a percentage from updateProgress; a
     * missing entry throws NullPointerException.
     */
    public int getPercent(int music_id) {
        return musicPercent.get(music_id);
    }

    /**
     * Returns the done count as text, or null when no download for this id is being tracked.
     */
    public String getProgress(Music music) {
        return allMusicPercent.containsKey(music.getId()) ? String.valueOf(allMusicPercent.get(music.getId())) : null;
    }

    public long getRefreshProgress(Music music) {
        return music != null ? music.getNeedRefreshProgress() : 0L;
    }

    public void insert(Music music) {
        try {
            dao.createOrUpdate(music);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void pauseDownload(Music music) {
        music.setState(Music.STATE_DOWNLOAD_PAUSE);
        insert(music);
        DownloadRefresher.refresh();
    }

    public void startDown(Music music) {
        music.setState(Music.STATE_DOWNLOAD_PROGRESS);
        insert(music);
        DownloadRefresher.refresh();
    }

    /**
     * Percent is a fraction, so 0.5 records 50. Both maps are always updated, but listeners are
     * refreshed and done is copied onto the record only when always is true.
     */
    public void updateProgress(Music music, long done, float percent, boolean always) {
        musicPercent.put(music.getId(), (int) (percent * 100));
        addToProgressMap(music, done);
        if (always) {
            DownloadRefresher.refresh();
            music.setNeedRefreshProgress(done);
        }
    }
}
