/*
 * Finds readable storage volumes and reports their used and total space. listStoragePaths feeds
 * every other method: it gets volume paths from StorageManager by reflection, keeps the readable
 * ones, and falls back to primary external storage. setContext must be called first, because the
 * static context is used outside any try block. mountPaths records the list from the first call.
 */
package clean.antivirus.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import clean.antivirus.model.FormattedSizeData;
import clean.antivirus.model.SizeSummary;
import clean.antivirus.ui.base.RuntimeConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 获取储存空间路径，并统计已用/总空间
 * 
 */
public class StoragePaths {
	private static Context context;
	public static void setContext(Context ctx){
		context = ctx;
	}
	
	/**
	 * 获取SD卡上已用空间和总空间的字节数
	 * @return
	 */
	public static SizeSummary getStorageStats() {
		SizeSummary r = new SizeSummary();
		// Totals across all volumes: size is total bytes and selectedSize is used bytes.
		for (String path : listStoragePaths()) {
			SizeSummary tmp = readStats(new StatFs(path));
			r.size += tmp.size;
			r.selectedSize += tmp.selectedSize;
		}
		return r;
	}

	/**
	 * 返回“已用/总量”格式的设备容量
	 * @return
	 */
	public static String describeStorage() {
		String sdStr = "";
		List<String> ps = listStoragePaths();
		for (int i = 0; i < ps.size(); i++) {
			SizeSummary s = readStats(new StatFs(ps.get(i)));
			// Builds one "used/total" pair per volume, joined by " + ".
			FormattedSizeData fs = s.format(1);
			if (i != 0) {
				sdStr += " + ";
			}
			sdStr += fs.getSelectedSizeText() + "/" + fs.getSizeText();
		}
		System.out.println("sdStr=" + sdStr);
		return sdStr;
	}

	/**
	 * 获取SD卡的空间信息 selectedSize=已用空间 size=总空间
	 * @param fs
	 * @return
	 */
	private static SizeSummary readStats(StatFs fs) {
		SizeSummary r = new SizeSummary();
		try {
			// Used space is total minus available. Block size 4096, 1000 blocks and 250 available
			// give size 4,096,000 and selectedSize 3,072,000. On any exception both fields stay as
			// the constructor left them.
			long bs = fs.getBlockSize();
			long total = fs.getBlockCount();
			long available = fs.getAvailableBlocks();
			r.size = bs * total;
			r.selectedSize = r.size - available * bs;
		} catch (Exception e) {

		}
		return r;
	}

	public static List<String> listStoragePaths() {
		List<String> sss = new ArrayList<String>();
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		// getVolumePaths 为隐藏接口，通过反射调用
		try {
			Method getVolumePaths = StorageManager.class
					.getMethod("getVolumePaths");
			getVolumePaths.setAccessible(true);
			String[] volumePaths = (String[]) getVolumePaths.invoke(sm);
			for (int i = 0; i < volumePaths.length; i++) {
				// listFiles returns null for paths that are missing or unreadable, so those
				// volumes are dropped.
				if (new File(volumePaths[i]).listFiles() != null) {
					sss.add(volumePaths[i]);
				}
				System.out.println("sd:" + i + ": " + volumePaths[i]);
			}
		} catch (Exception ex) {

		}
		// The fallback applies only when reflection found nothing usable. If external storage is
		// not mounted either, the list is empty.
		if (sss.size() == 0
				&& Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
			sss.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		// Filled once from the first call's result and not updated afterward.
		if (mountPaths == null) {
			mountPaths = new HashSet<String>();
			for (String s : sss) {
				mountPaths.add(s);
			}
		}
		return sss;
	}

	public static HashSet<String> mountPaths;

	/**
	 * 获取指定储存设备路径
	 * @param idx 第idx个设备 超出范围时取第0个
	 * @return
	 */
	public static String getPath(int idx) {
		List<String> ps = listStoragePaths();
		// An index outside the list falls back to 0. With an empty list, ps.get(0) throws
		// IndexOutOfBoundsException.
		if (idx < 0 || idx >= ps.size()) {
			idx = 0;
		}
		return ps.get(idx);
	}

	/**
	 * 把所有储存路径拼接为带序号的列表文本
	 */
	public static String joinPaths(String join) {
		String str = "";
		List<String> ps = listStoragePaths();
		for (int i = 0; i < ps.size(); i++) {
			if (i != 0) {
				str += join;
			}
			// Each entry reads "n. path/secondaryPath", numbered from 1.
			str += (i + 1) + ". " + ps.get(i) + File.separator
					+ RuntimeConfig.secondaryPath;
		}
		return str;
	}
}
