/*
 * Groups cache constants: a disk folder name and I/O buffer size, plus the image folder, disk size
 * limit and shrink factor.
 */
package cn.cyrivo.dearcar.utils;

public interface CacheConfig {
	static final String DISK_CACHE_NAME = "/CacheDir";
	/**
	 * 8 * 1024 is 8192 bytes.
	 */
	static final int IO_BUFFER_SIZE = 8 * 1024; 

	static interface Image {
		static final String DISK_CACHE_NAME = "/images";
		/**
		 * 20 * 1024 * 1024 is 20,971,520 bytes.
		 */
		static final int DISK_CACHE_MAX_SIZE = 20 * 1024 * 1024; 
		
		static final int MEMORY_SHRINK_FACTOR = 8;
		
	}
	
}
