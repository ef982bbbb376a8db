package clean.antivirus.scan;

import java.io.File;
import java.io.IOException;

/**
 * Deletes files and folders from storage. A folder is emptied depth-first and then removed; a
 * symbolic link is removed itself, without touching what it points to.
 */
public class FileDeleter {

	public static boolean delete(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return delete(new File(path));
	}

	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory() && !isSymlink(file)) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * A file is a link when its canonical path differs from the canonical path of its parent
	 * joined with its own name.
	 */
	private static boolean isSymlink(File file) {
		try {
			File parent = file.getParentFile();
			File resolved = parent == null ? file : new File(parent.getCanonicalFile(), file.getName());
			return !resolved.getCanonicalFile().equals(resolved.getAbsoluteFile());
		} catch (IOException e) {
			return true;
		}
	}
}
