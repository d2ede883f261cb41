/*
 * Static helpers that read and write course and news rows through CourseDataManager's DAO session,
 * with most queries limited to the uid held by RuntimeDataBase. Course saves first look up an
 * existing row and reuse its id, so the update overwrites that row. News can be listed, checked
 * for unread entries and marked read.
 */
package com.app.utils;

import app.coursedb.CourseDataManager;

import com.app.greendaoben.CoursesBenDao;
import com.app.greendaoben.NewsBenDao;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.bean.CoursesBen;
import com.app.model.protocol.bean.NewsBen;

import java.util.List;

/**
 * Course and News data access helpers.
 */
public class CourseNewsRepository {

    private static CoursesBenDao getCoursesDao() {
        return CourseDataManager.getInstance().getDaoSession().getCoursesBenDao();
    }

    private static NewsBenDao getNewsDao() {
        return CourseDataManager.getInstance().getDaoSession().getNewsBenDao();
    }

    public static List<NewsBen> listNews() {
        // Returns only the current user's news, newest first, because rows are sorted by
        // descending Id.
        return getNewsDao().queryBuilder()
                .where(NewsBenDao.Properties.Uid.eq(RuntimeDataBase.getInstance().getUid()))
                .orderDesc(NewsBenDao.Properties.Id)
                .list();
    }

    private static NewsBen findNewsById(int newsId) {
        return getNewsDao().queryBuilder()
                .where(NewsBenDao.Properties.NewsId.eq(newsId)).build().unique();
    }

    public static void removeNews(NewsBen ben) {
        deleteNewsEntity(ben);
    }

    private static void deleteNewsEntity(NewsBen ben) {
        getNewsDao().insert(ben);
    }

    private static void deleteCourseEntity(CoursesBen ben) {
        getCoursesDao().insert(ben);
    }

    /**
     * Type "1" marks the current course for the user, and unique() returns null when no row
     * matches, which saveCourse relies on.
     */
    public static CoursesBen findCurrentCourse() {
        return getCoursesDao().queryBuilder()
                .where(CoursesBenDao.Properties.Type.eq("1"), CoursesBenDao.Properties.Uid.eq(RuntimeDataBase.getInstance().getUid())).build().unique();
    }

    /**
     * Matches type "0" rows for this user with the given audio id, so an audio id is expected to
     * map to at most one stored course.
     */
    public static CoursesBen findCourseByAudioId(String audioId) {
        return getCoursesDao().queryBuilder()
                .where(CoursesBenDao.Properties.PlayAudioID.eq(audioId), CoursesBenDao.Properties.Type.eq("0")
                        , CoursesBenDao.Properties.Uid.eq(RuntimeDataBase.getInstance().getUid())).build().unique();
    }

    /**
     * With a match, copying its id onto the incoming bean turns the update into an overwrite of
     * that row. With no match, the bean is passed to deleteCourseEntity instead.
     */
    public static void saveCourseByAudioId(CoursesBen courseBen) {
        CoursesBen findCourse = findCourseByAudioId(courseBen.getPlayAudioID());
        if (findCourse == null) {
            deleteCourseEntity(courseBen);
        } else {
            courseBen.setId(findCourse.getId());
            getCoursesDao().update(courseBen);
        }
    }

    public static void saveCourse(CoursesBen courseBen) {
        CoursesBen findCourse = findCurrentCourse();
        if (findCourse == null) {
            deleteCourseEntity(courseBen);
        } else {
            courseBen.setId(findCourse.getId());
            getCoursesDao().update(courseBen);
        }
    }

    /**
     * limit(1) lets the query stop at the first unread row, so unique() sees at most one row and
     * the result only says whether any exist.
     */
    public static boolean hasUnreadNews() {
        return getNewsDao().queryBuilder()
                .where(NewsBenDao.Properties.IsRead.eq(false)
                        , NewsBenDao.Properties.Uid.eq(RuntimeDataBase.getInstance().getUid()))
                .limit(1).build().unique() != null;
    }

    /**
     * Matches on the row Id, not NewsId, and on the current uid, so an id that is absent or
     * belongs to another user changes nothing.
     */
    public static void markNewsAsRead(long newsId) {
        NewsBen newsBen = getNewsDao().queryBuilder()
                .where(NewsBenDao.Properties.Id.eq(newsId)
                        , NewsBenDao.Properties.Uid.eq(RuntimeDataBase.getInstance().getUid()))
                .build().unique();
        if (newsBen != null) {
            newsBen.setIsRead(true);
            getNewsDao().update(newsBen);
        }
    }

    public static void clearAllCourses() {
        getCoursesDao().deleteAll();
    }
}
