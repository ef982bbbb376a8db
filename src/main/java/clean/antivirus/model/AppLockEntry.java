/*
 * Row object for the app lock table with id, package name, label, lock time and mode; getDao
 * returns the generated DAO from the shared DaoManager session.
 */
package clean.antivirus.model;

import dao.DaoManager;
import dao.gen.AppLockDao;

/**
 * 应用锁
 * 使用getDao() 来操作表
 */
public class AppLockEntry {
	private Long id;
	private String packageName;
	private String label;
	private long lockTime;
	private int mode;

	public AppLockEntry(Long id, String packageName,
			String label, long lockTime, int mode) {
		this.id = id;
		this.packageName = packageName;
		this.label = label;
		this.lockTime = lockTime;
		this.mode = mode;
	}

	public AppLockEntry() {
	}

	/**
	 * Synchronized on the class. It needs DaoManager.instance to have been set up with an open
	 * session before it is called.
	 */
	synchronized public static AppLockDao getDao(){
		return DaoManager.instance.getSession().getAppLockDao();
	}

	public Long getId() {
		return this.id;
	}
	public void setId(Long id){
		this.id = id;
	}   
	public String getPackageName() {
		return this.packageName;
	}
	public String getLabel() {
		return this.label;
	}
	public long getLockTime() {
		return this.lockTime;
	}
	public int getMode() {
		return this.mode;
	}

}
