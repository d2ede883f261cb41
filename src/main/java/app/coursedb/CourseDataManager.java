/*
 * Process-wide holder of a greenDAO master and session over the "couse2-db" database, created on
 * the first getInstance call with double-checked locking. The course and news methods do not use
 * the session; each hands its work to a static CourseNewsRepository method. checkUnread also
 * copies its answer into RuntimeDataBase. Saved courses carry the current user's uid from
 * RuntimeDataBase.
 */
package app.coursedb;

import android.database.sqlite.SQLiteOpenHelper;

import com.app.activity.CoreApplication;
import com.app.greendaoben.DaoMaster;
import com.app.greendaoben.DaoSession;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.bean.CoursesBen;
import com.app.model.protocol.bean.NewsBen;
import com.app.utils.CourseNewsRepository;

import java.util.List;

public class CourseDataManager {

	private static CourseDataManager instance;

	private DaoMaster daoMaster;
	
	private DaoSession daoSession;
	
	public static CourseDataManager getInstance() {
		if (instance == null) {
			synchronized (CourseDataManager.class) {
				if (instance == null) {
					instance = new CourseDataManager();
				}
			}
		}
		return instance;
	}

	/**
	 * getWritableDatabase opens or creates the database on the calling thread, so the first
	 * getInstance call bears that cost.
	 */
	private CourseDataManager() {
		if (CourseDataManager.instance == null) {
			SQLiteOpenHelper helper =new DaoMaster.DaoOpenHelper(CoreApplication.getApplication(), "couse2-db",null);
			daoMaster=new DaoMaster(helper.getWritableDatabase());
			daoSession = daoMaster.newSession();
		}
	}
	
	public void deleteById(Long id) {
		CourseNewsRepository.markNewsAsRead(id);
	}

	public void clearAll(){
		CourseNewsRepository.clearAllCourses();
	}

	public CoursesBen queryCourse(String audioId) {
		return CourseNewsRepository.findCourseByAudioId(audioId);
	}

	public CoursesBen getLatestCourse() {
		return CourseNewsRepository.findCurrentCourse();
	}


	public DaoMaster getDaoMaster() {
		return daoMaster;
	}

	/**
	 * Replaces the held session. Sessions handed out earlier are left as they are, but
	 * getDaoSession returns the new one from now on.
	 */
	public DaoSession refreshDaoSession() {
		daoSession = daoMaster.newSession();
		return daoSession;
	}

	public DaoSession getDaoSession() {
		return daoSession;
	}


	public boolean checkUnread(){
		boolean status = CourseNewsRepository.hasUnreadNews();
		RuntimeDataBase.getInstance().setHasNotRead(status);
		return status;
	}


	public List<NewsBen> loadNews(){
		return CourseNewsRepository.listNews();
	}

	public void saveNews(NewsBen news){
		CourseNewsRepository.removeNews(news);
	}

	/**
	 * A draft gets empty third and fourth fields, a fixed duration of 1000, flag "1" and the path
	 * in the eighth field, and is stored with saveCourse. saveCourse below instead puts the path
	 * in the fourth field, uses flag "0" and the real duration, and stores by audio id.
	 */
	public void saveDraftCourse(String name, String path, String rid){
		CoursesBen course = new CoursesBen(
				null
				,name
				, ""
				, ""
				,1000L
				,RuntimeDataBase.getInstance().getUid()
				,"1"
				,path
				,rid);
		CourseNewsRepository.saveCourse(course);
	}

	public void updateCourse(CoursesBen course){
		CourseNewsRepository.saveCourseByAudioId(course);
	}

	public void saveCourse(String name, String path, long duration, String rid){
		CoursesBen course = new CoursesBen(
				null
				,name
				, ""
				,path
				,duration
				,RuntimeDataBase.getInstance().getUid()
				,"0"
				,""
				,rid);
		CourseNewsRepository.saveCourseByAudioId(course);
	}

}
