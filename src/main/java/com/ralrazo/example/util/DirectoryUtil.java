/*
 * Builds storage paths and creates the directories on demand: named subfolders sit under the fixed
 * PATH_OF_APP root, while the camera and download folders are resolved from external storage only
 * when it is mounted. Each getter returns the path string whatever mkdir or mkdirs reports.
 */
package com.ralrazo.example.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件路径助手类
 * 
 */
public final class DirectoryUtil {

	// 应用主目录
	public static final String PATH_OF_APP = "/mnt/sdcard/Note";

	/**
	 * 获取系统DCIM目录
	 * 
	 * @return
	 */
	public static String getDCIMDirectory() {
		String path = null;
		boolean isHasSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Returns null when external storage is not mounted; otherwise it returns DCIM/Camera
		// under it, created with its parents if absent.
		if (isHasSDCard) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/DCIM/Camera";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return path;
	}

	/**
	 * 获取图片目录 /mnt/sdcard/Note/IMAGES
	 * 
	 * @return
	 */
	public static String getImageDirectory() {
		return getChildDirectory("IMAGES");
	}

	/**
	 * 获取全局目录 /mnt/sdcard/Note/GLOBAL
	 * 
	 * @return
	 */
	public static String getGlobalDirectory() {
		return getChildDirectory("GLOBAL");
	}

	/**
	 * 获取app目录 /mnt/sdcard/Note/APP
	 * 
	 * @return
	 */
	public static String getAppDirectory() {
		return getChildDirectory("APP");
	}

	/**
	 * 获取user用户目录 /mnt/sdcard/Note/USER
	 * 
	 * @return
	 */
	public static String getUserDirectory() {
		return getChildDirectory("USER");
	}

	/**
	 * 获取user组目录 /mnt/sdcard/Note/GROUP
	 * 
	 * @return
	 */
	public static String getGroupDirectory() {
		return getChildDirectory("GROUP");
	}

	/**
	 * 获取消息目录 /mnt/sdcard/Note/MESSAGE
	 * 
	 * @return
	 */
	public static String getMessageDirectory() {
		return getChildDirectory("MESSAGE");
	}

	/**
	 * 获取 calendar 目录 /mnt/sdcard/Note/CALENDAR
	 * 
	 * @return
	 */
	public static String getCalendarDirectory() {
		return getChildDirectory("CALENDAR");
	}

	/**
	 * 获取 temp 目录 /mnt/sdcard/Note/TEMP
	 * 
	 * @return
	 */
	public static String getTempDirectory() {
		return getChildDirectory("TEMP");
	}

	/**
	 * 获取 disk 目录 /mnt/sdcard/Note/DISK
	 * 
	 * @return
	 */
	public static String getDiskDirectory() {
		return getChildDirectory("DISK");
	}

	/**
	 * 获取主目录下的子目录
	 * 
	 * @param childName
	 *            子目录名称
	 * @return
	 */
	private static String getChildDirectory(String childName) {
		// 获取主目录
		String root = getRootDirectory();
		// mkdir creates only the last level; it works because getRootDirectory has just created
		// the root with mkdirs.
		String path = root + "/" + childName;
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return path;
	}

	/**
	 * 获取主目录
	 * 
	 * @return
	 */
	public static String getRootDirectory() {
		// The root is a fixed path, not resolved through Environment.
		File dirRoot = new File(PATH_OF_APP);
		if (!dirRoot.exists()) {
			dirRoot.mkdirs();
		}

		return PATH_OF_APP;
	}

	/**
	 * 获取SD磁盘目录
	 * 
	 * @return
	 */
	public static String getSDCardDirectory() {

		// 若SD卡存在
		boolean hasSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Same mounted check as getDCIMDirectory: null when unmounted, else the download folder
		// under external storage, created if missing.
		if (hasSDCard) {
			File fileRoot = Environment.getExternalStorageDirectory();
			String root = fileRoot.getPath() + "/download";
			File dirRoot = new File(root);
			if (!dirRoot.exists()) {
				dirRoot.mkdirs();
			}

			return root;
		}

		return null;
	}
}
