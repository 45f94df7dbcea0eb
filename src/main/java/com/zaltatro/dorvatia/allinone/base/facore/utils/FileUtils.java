/*
 * Collects static helpers for files and directories on Android. Text and byte reads and writes
 * turn failures into fallbacks ("", an empty array, false) instead of throwing. A directory
 * integrity check works in two steps: createCheckIntegrityFile hashes the set of relative file
 * names from listFileNames into a ".cif" file, and checkIntegrity recomputes that hash and
 * compares it as a decimal string. Other helpers delete trees, choose external or internal
 * storage, copy assets and rename image files.
 */
package com.zaltatro.dorvatia.allinone.base.facore.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Set;

public class FileUtils {

	/**
	 * 读取本地文本文件文件
	 */
	public static String readFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		File file = new File(path);
		if (!file.exists()) {
			return "";
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			StringBuffer sb = new StringBuffer("");
			String line = br.readLine();
			while (line != null) {
				sb.append(line);
				sb.append("\n");
				line = br.readLine();
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * 写文本文件
	 */
	public static boolean writeFile(String content, String path) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				file.createNewFile();
			}
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(path), "utf-8"));
			try {
				out.write(content);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			Log.d("FileUtils", "write error:" + Log.getStackTraceString(e));
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean fileExists(String filePath) {
		if (TextUtils.isEmpty(filePath))
			return false;
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * Deletes depth-first, because a directory can only be removed once it is empty. If the
	 * directory cannot be listed, the method returns and leaves it in place.
	 */
	public static void deleteFile(File dir) {
		try {
			if (dir != null && dir.exists()) {
				if (!dir.isDirectory()) {
					dir.delete();
				} else {
					String[] list = dir.list();
					if (list == null)
						return;

					for (int i = 0; i < list.length; i++) {
						File childFile = new File(dir, list[i]);

						if (childFile.isDirectory()) {
							deleteFile(childFile);
						} else {
							childFile.delete();
						}
					}
					dir.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获得存储文件
	 */
	public static File getStorageFile(Context context, String path) {
		try {
			File saveFile = null;
			File dir = context.getExternalFilesDir(null);
			String saveRoot;
			// By operator precedence this reads (not mounted AND removable) OR dir == null. So a
			// null external dir always falls back to internal storage.
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& isStorageRemovable() || dir == null) {
				// 外存不可用,存到机身内存
				saveRoot = context.getFilesDir().getAbsolutePath();
			} else {
				// 外存可用
				saveRoot = dir.getAbsolutePath();
			}
			saveFile = new File(saveRoot + File.separator + path);
			return saveFile;
		} catch (Exception e) {
			e.printStackTrace();
			// 出错时使用机身内存
			return new File(context.getFilesDir(), path);
		}
	}

	private static boolean isStorageRemovable() {
		// API 9 以下视为可移除
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return Environment.isExternalStorageRemovable();
		} else {
			return true;
		}
	}

	/**
	 * 读取文件
	 */
	public static byte[] readBytes(String fileString) {
		byte[] buffer = null;
		File file = new File(fileString);
		if (file.exists() && file.isFile()) {
			FileInputStream fis = null;
			try {
				byte[] data = new byte[(int) file.length()];
				fis = new FileInputStream(file);
				if (fis.read(data) != 0) {
					buffer = data;
				}
			} catch (Exception e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return buffer == null ? new byte[0] : buffer;
	}
	
	/**
	 * 写文件
	 */
	public static boolean writeBytes(String fileString, byte[] data) {
		boolean result = false;
		FileOutputStream out = null;
		try {
			File file = new File(fileString);
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				IoUtils.closeQuietly(out);
			}
		}
		return result;
	}
	
	/**
	 * 检查文件夹的完整性
	 * 先基于一个.cif文件，保存着文件夹原来的hashcode
	 * 每次检查文件夹完整性的时候，遍历目录计算当前目录的hashcode与原来hashcode进行比较校验
	 */
	public static boolean checkIntegrity(String filepath) {
		if (TextUtils.isEmpty(filepath)) return false;
		File directory = new File(filepath);
		if (!directory.exists()) return false;
		// 首先读取cif文件，存放原来的hashcode
		final File checkIntegrityFile = new File(filepath + File.separator + ".cif");
		if (!checkIntegrityFile.exists() || !checkIntegrityFile.isFile()) return false;
		byte[] hashCodeData = readBytes(checkIntegrityFile.getAbsolutePath());
		if (hashCodeData == null || hashCodeData.length <= 0) return false;
		String hashCode = new String(hashCodeData);
		Logger.debug("FileUtils", "checkIntegrity cil file hasCode:" + hashCode);
		// 校验码不存在，则视为文件完整性校验失败
		if (TextUtils.isEmpty(hashCode)) return false;
		try {
			// 遍历整个目录文件
			Set<String> filenames = listFileNames(filepath, "");
			// The ".cif" file is excluded here, exactly as in createCheckIntegrityFile. Otherwise
			// the checksum file itself would change the hash it stores.
			filenames.remove(File.separator + ".cif");
			int currentHashCode = filenames.hashCode();
			Logger.debug("FileUtils", "checkIntegrity currentHashCode:" + currentHashCode);
			return hashCode.equals(String.valueOf(currentHashCode));
		} catch (Throwable e) {
			
		}
		return false;
	}
	
	/**
	 * 创建完整性检测校验码
	 */
	public static boolean createCheckIntegrityFile(String filepath) {
		if (TextUtils.isEmpty(filepath)) return false;
		File directory = new File(filepath);
		if (!directory.exists() || !directory.isDirectory()) return false;
		try {
			Set<String> filenames = listFileNames(filepath, "");
			// 移除cif文件
			filenames.remove(File.separator + ".cif");
			File checkIntegrityFile = new File(filepath + File.separator + ".cif");
			if (checkIntegrityFile.exists()) {
				checkIntegrityFile.delete();
			}
			checkIntegrityFile.createNewFile();
			int hashCode = filenames.hashCode();
			Logger.debug("FileUtils", "createCheckIntegrityFile hashCode:" + hashCode);
			return writeBytes(checkIntegrityFile.getAbsolutePath(), String.valueOf(hashCode).getBytes());
		} catch (Throwable e) {
			
		}
		return false;
	}
	
	/**
	 * Returns paths relative to dir that start with the separator. For dir "/d" and file "", a
	 * child "x.txt" gives "/x.txt" and a nested "sub/y.txt" gives "/sub/y.txt". Each recursion
	 * extends file with the subdirectory name.
	 */
	public static Set<String> listFileNames(String dir, String file) {
		Set<String> result = new HashSet<>();
		File targetFile = new File(dir + File.separator + file);
		if (!targetFile.exists()) return result;
		if (targetFile.isFile()) {
			result.add(file + File.separator +targetFile.getName());
			return result;
		} 
		File[] files = targetFile.listFiles();
		if (files == null) return result;
		for (File f : files) {
			if (f.isFile()) {
				result.add(file + File.separator + f.getName());
			} else {
				result.addAll(listFileNames(dir, file + File.separator + f.getName()));
			}
		}
		return result;
	}
	
	/**
	 * Streams the asset in 1024-byte chunks and returns false if the paths are empty, the target
	 * has no parent, or a read or write fails. Errors while closing are only printed and still
	 * yield true.
	 */
	public static boolean copyAssetToFile(Context context, String assetPath, String outFilePath) {
		if (TextUtils.isEmpty(assetPath) || TextUtils.isEmpty(outFilePath)) {
			return false;
		}
		File destFile = new File(outFilePath);
		File parent = destFile.getParentFile();
		if (parent == null) {
			return false;
		}
		parent.mkdirs();

		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(context.getAssets().open(assetPath));
			os = new BufferedOutputStream(new FileOutputStream(destFile));
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
			os.flush();
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 修改目录下路径的JPG和PNG后缀名
	 * @param root 路径
	 * @param newSuffix 新的后缀名，格式：.xxxxx
	 */
	public static void changeImageExtension(File root, String newSuffix) {
		if (root == null || !root.exists()) {
			return;
		}
		if (root.isDirectory()) {
			//文件夹则递归处理
			File[] files = root.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					changeImageExtension(file, newSuffix);
				}
			}
		} else {
			String filePath = root.getAbsolutePath();
			boolean replace = false;
			// The match is case-sensitive and strips the 4-character suffix. For example,
			// "/p/a.jpg" with ".webp" becomes "/p/a.webp".
			if (filePath.endsWith(".jpg")) {
				filePath = filePath.substring(0, filePath.length() - 4) + newSuffix;
				replace = true;
			} else if (filePath.endsWith(".png")) {
				filePath = filePath.substring(0, filePath.length() - 4) + newSuffix;
				replace = true;
			}
			if (replace) {
				root.renameTo(new File(filePath));
			}
		}
	}
}
