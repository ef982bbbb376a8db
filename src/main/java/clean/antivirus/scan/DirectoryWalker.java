/*
 * Walks a directory tree and passes each file and directory to a FileVisitor, stopping when the
 * ProgressTask is cancelled. walkDirectory hands each top-level subdirectory to TaskExecutor and
 * visits top-level files on the caller's thread, while walkTopLevel does all the work on the
 * caller's thread. Both skip top-level subdirectories listed in StoragePaths.mountPaths. The
 * visitor is kept in a field, so starting another walk on the same instance swaps the visitor used
 * by tasks already submitted.
 */
package clean.antivirus.scan;

import clean.antivirus.task.TaskExecutor;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.util.StoragePaths;

import java.io.File;

/**
 * 目录递归遍历器.
 * <p/>
 */
public class DirectoryWalker {
	private ProgressTask task;

	/**
	 * With 4, entries are visited at depths 1 to 4; depth 2 is always reached, because descent
	 * from depth 1 ignores this limit.
	 */
	private int maxDepth = 4;

	private FileVisitor visitor;

	public DirectoryWalker(ProgressTask task, int maxDepth) {
		this.task = task;
		this.maxDepth = maxDepth;
	}

	/**
	 * 目录递归遍历策略:
	 * <p/>
	 * 每个最上层目录交至线程池并发遍历, 每条路只递归到{@link #maxDepth}。
	 * 最上层的文件直接在当前线程中处理。
	 */
	public void walkDirectory(String dir, FileVisitor visitor) {
		this.visitor = visitor;
		File rootDir = new File(dir);
		if (!rootDir.exists() || !rootDir.isDirectory())
			return;
		File[] files = rootDir.listFiles();
		if (files == null)
			return;
		for (final File f : files) {
			if (task.isCancelled())
				break;
			if (f.isDirectory()) {
				if (StoragePaths.mountPaths.contains(f.getAbsolutePath()))
					continue;
				// Submitted without waiting, so walkDirectory returns while subtrees may still be
				// walking.
				TaskExecutor.submit(new Runnable() {
					@Override
					public void run() {
						walkRecursive(f, 1);
					}
				});
			} else {
				try {
					// Top-level files are visited at depth 1, and a visitor exception is swallowed
					// here but not inside walkRecursive.
					DirectoryWalker.this.visitor.visit(f, 1);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 直接在当前线程中进行. <br/>
	 * 不要随意调用此方法。
	 */
	public void walkTopLevel(String dir, FileVisitor visitor) {
		this.visitor = visitor;
		File rootDir = new File(dir);
		if (!rootDir.exists() || !rootDir.isDirectory())
			return;
		File[] files = rootDir.listFiles();
		if (files == null)
			return;
		for (final File f : files) {
			if (task.isCancelled())
				break;
			if (f.isDirectory()) {
				if (StoragePaths.mountPaths.contains(f.getAbsolutePath()))
					continue;
				walkRecursive(f, 1);
			} else {
				try {
					DirectoryWalker.this.visitor.visit(f, 1);
				} catch (Exception e) {
				}
			}
		}
	}

	private void walkRecursive(File dir, int depth) {
		if (dir == null || task.isCancelled())
			return;
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			// Each entry, directories included, is visited before any descent into it, so a
			// visitor exception ends the rest of this walk.
			visitor.visit(f, depth);
			if (f.isDirectory()) {
				// Depth 1 means dir is a top-level directory, so the check below only skips
				// <root>/Android/data.
				if (depth == 1) {
					// 不进入 Android/data
					if ("Android".equals(dir.getName()) && "data".equals(f.getName())) {
						continue;
					}
					walkRecursive(f, depth + 1);
				} else if (maxDepth > depth) {
					walkRecursive(f, depth + 1);
				}
			}
		}
	}

	/**
	 * 目录树递归过程中用于处理文件或目录的接口.
	 */
	public interface FileVisitor {
		void visit(File f, int depth);
	}
}
