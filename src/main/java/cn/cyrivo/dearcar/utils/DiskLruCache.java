/*
 * File cache keyed by string: put streams data into a file named from the key, then trimToSize
 * deletes the oldest-modified files until the directory fits the byte limit.
 */
package cn.cyrivo.dearcar.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 磁盘缓存：每个key一个文件，总大小超过上限时先删最久未写的文件
 */
public class DiskLruCache implements CacheConfig {

	private final File mCacheDir;
	private final long mMaxSize;

	public DiskLruCache(File cacheDir, long maxSize) {
		mCacheDir = cacheDir;
		mMaxSize = maxSize;
		cacheDir.mkdirs();
	}

	/**
	 * 把流写入key对应的文件
	 * @return 文件路径，失败时返回null
	 */
	public String put(String key, InputStream in) {
		// The name is the decimal hashCode, which can start with a minus sign.
		File file = new File(mCacheDir, String.valueOf(key.hashCode()));
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[IO_BUFFER_SIZE];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				// Both streams close even on error, so the caller's input stream is consumed by
				// put.
				out.close();
				in.close();
			}
		} catch (IOException e) {
			// A partly written file is removed, and no trimming runs on failure.
			file.delete();
			return null;
		}
		trimToSize();
		return file.getAbsolutePath();
	}

	private synchronized void trimToSize() {
		File[] files = mCacheDir.listFiles();
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return Long.compare(lhs.lastModified(), rhs.lastModified());
			}
		});
		// Example: limit 10 MB with files of 4, 4 and 4 MB, oldest first; deleting the first
		// brings 12 MB down to 8 and the loop stops.
		for (int i = 0; size > mMaxSize && i < files.length; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}
}
