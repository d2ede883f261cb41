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

    /**
     * The DAO is fetched through CourseDataManager on every call; nothing is cached here.
     */
    private static CoursesBenDao getCoursesDao() {
        return CourseDataManager.getInstance().getCourseDao().getCoursesBenDao();
    }

    private static NewsBenDao getNewsDao() {
        return CourseDataManager.getInstance().getCourseDao().getNewsBenDao();
    }

    /**
     * The uid is read from RuntimeDataBase at call time, so results follow whichever user is
     * current then.
     */
    public static List<NewsBen> listNews() {
        return getNewsDao().b0()
                .M(NewsBenDao.Properties.Uid.b(RuntimeDataBase.getInstance().getUid()))
                .E(NewsBenDao.Properties.Id)
                .v();
    }

    /**
     * This matches on NewsId, while markNewsAsRead matches on Id.
     */
    private static NewsBen findNewsById(int newsId) {
        NewsBen findUnique = getNewsDao().b0()
                .M(NewsBenDao.Properties.NewsId.b(newsId)).e().u();
        return findUnique;
    }

    public static void removeNews(NewsBen ben) {
        deleteNewsEntity(ben);
    }

    private static void deleteNewsEntity(NewsBen ben) {
        getNewsDao().F(ben);
    }

    private static void deleteCourseEntity(CoursesBen ben) {
        getCoursesDao().F(ben);
    }

    /**
     * Type is compared with the string "1" here, whereas findCourseByAudioId uses "0".
     */
    public static CoursesBen findCurrentCourse() {
        CoursesBen courseBen = getCoursesDao().b0()
                .M(CoursesBenDao.Properties.Type.b("1"), CoursesBenDao.Properties.Uid.b(RuntimeDataBase.getInstance().getUid())).e().u();
        return courseBen;
    }

    public static CoursesBen findCourseByAudioId(String audioId) {
        CoursesBen courseBen = getCoursesDao().b0()
                .M(CoursesBenDao.Properties.PlayAudioID.b(audioId), CoursesBenDao.Properties.Type.b("0")
                        , CoursesBenDao.Properties.Uid.b(RuntimeDataBase.getInstance().getUid())).e().u();
        return courseBen;
    }

    /**
     * courseBen must not be null, because its PlayAudioID is read first. When a match exists, its
     * id is copied onto courseBen before the DAO call.
     */
    public static void saveCourseByAudioId(CoursesBen courseBen) {
        CoursesBen findCourse = findCourseByAudioId(courseBen.getPlayAudioID());
        if (findCourse == null) {
            deleteCourseEntity(courseBen);
        } else {
            courseBen.setId(findCourse.getId());
            getCoursesDao().o0(courseBen);
        }
    }

    /**
     * The lookup ignores courseBen's own fields and relies only on the current course for this
     * uid.
     */
    public static void saveCourse(CoursesBen courseBen) {
        CoursesBen findCourse = findCurrentCourse();
        if (findCourse == null) {
            deleteCourseEntity(courseBen);
        } else {
            courseBen.setId(findCourse.getId());
            getCoursesDao().o0(courseBen);
        }
    }

    public static boolean hasUnreadNews() {
        return getNewsDao().b0()
                .M(NewsBenDao.Properties.IsRead.b(false)
                        , NewsBenDao.Properties.Uid.b(RuntimeDataBase.getInstance().getUid()))
                .e().n() != null;
    }

    /**
     * newsId is compared with the Id property, not NewsId. When nothing is found, nothing is
     * written.
     */
    public static void markNewsAsRead(long newsId) {
        NewsBen newsBen = getNewsDao().b0()
                .M(NewsBenDao.Properties.Id.b(newsId)
                        , NewsBenDao.Properties.Uid.b(RuntimeDataBase.getInstance().getUid()))
                .e().u();
        if (newsBen != null) {
            newsBen.setIsRead(true);
            getNewsDao().o0(newsBen);
        }
    }

    public static void clearAllCourses() {
        getCoursesDao().h();
    }
}
