/*
 * Gives a lazily created singleton that answers device questions: memory size and usage, CPU load,
 * CPU hardware name, screen size and density. It also runs shell commands and holds two strings
 * that other threads can read. init must be given a Context before the memory, screen and dpi
 * queries work. Until then they return -1, 0 and 1. CPU load is found by reading /proc/stat twice
 * and comparing the two samples. The file-reading methods need no Context.
 */
package com.zaltatro.common.player.fxplayer;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtil {

	/**
	 * volatile so that the double-checked lock in getInstance never hands another thread a
	 * half-built instance.
	 */
	private static volatile SystemUtil sInstance = null;
	private Context mContext = null;
	private ActivityManager mActivityManager = null;
	private String mLinkInfo;
	/**
	 * Cleared after the first IOException reading /proc/stat, so later getCPURate calls return -1
	 * without trying again.
	 */
	private boolean canReadCpuInfo=true;
	private String mRequestString;

	private SystemUtil() {
	}

	public static SystemUtil getInstance() {
		if (sInstance == null) {
			synchronized (SystemUtil.class) {
				if (sInstance == null) {
					sInstance = new SystemUtil();
				}
			}
		}
		return sInstance;
	}

	public static void release() {
		// The next getInstance builds a fresh instance with no Context, so init must be called
		// again.
		sInstance = null;
	}

	public void init(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * return value : MB
	 */
	public int getSysteTotalMemorySize() {
		// The ActivityManager is fetched once and cached. Without a Context the result is -1.
		if (mContext != null && mActivityManager == null) {
			mActivityManager = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		if (mActivityManager != null) {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			mActivityManager.getMemoryInfo(mi);
			// totalMem is in bytes. Example: 4294967296 / 1024 / 1024 = 4096 MB.
			return (int) (mi.totalMem / 1024 / 1024);
		} else {
			return -1;
		}
	}

	public double getSystemMemoryUsage() {
		double memoryUsage = -1;
		try {
			if (mContext != null && mActivityManager == null) {
				mActivityManager = (ActivityManager) mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
			}
			if (mActivityManager != null) {
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				mActivityManager.getMemoryInfo(mi);
				long availableMemory = mi.availMem;
				long totalMemory = mi.totalMem;
				// Example: 1 GB available of 4 GB gives 1 - 0.25 = 0.75. The result stays -1 if
				// either figure is not positive or no manager exists.
				if (availableMemory > 0 && totalMemory > 0) {
					memoryUsage = 1 - (double) availableMemory
							/ (double) totalMemory;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return memoryUsage;
	}

	/**
	 * Static synchronized, so all calls run one after another. stderr is merged into stdout, which
	 * is read in 1024-byte chunks until the process ends. The process is then destroyed. If
	 * workdirectory is null, nothing runs and the result is "". Exceptions are printed and
	 * whatever output was read is returned.
	 */
	public synchronized static String run(String[] cmd, String workdirectory)
			throws IOException {
		StringBuffer result = new StringBuffer();
		try {
			ProcessBuilder builder = new ProcessBuilder(cmd);
			InputStream in = null;
			if (workdirectory != null) {
				builder.directory(new File(workdirectory));
				builder.redirectErrorStream(true);
				Process process = builder.start();
				try {
					in = process.getInputStream();
					byte[] re = new byte[1024];
					int len;
					while ((len = in.read(re)) != -1) {
						result = result.append(new String(re, 0, len));
					}
					process.waitFor();
				} finally {
					try {
						in.close();
					} catch (IOException e) {
					}
					process.destroy();
				}
			}
			if (in != null) {
				in.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result.toString();
	}

	/*
	 * 获取系统CPU使用率（0~1）
	 */
	public double getCPURate() {
		if(canReadCpuInfo==false){
			return -1;
		}
		double cpu = -1;
		long[] time = new long[2];
		long[] idle = new long[2];
		// The leading space keeps the digits in a "cpu0" label out of the match, so only the
		// counters are summed.
		Pattern p2 = Pattern.compile(" [0-9]+");
		// 读取两次 /proc/stat，用两次之间的差值计算使用率
		int count=0;
		for(int k=0;k<2;k++){
			time[k]=0;
			idle[k]=0;
			FileReader fileReader = null;
			BufferedReader cpuReader = null;
			try {
				fileReader = new FileReader("/proc/stat");
				cpuReader = new BufferedReader(fileReader, 8192);

				String line = null;
				int i = 0;
				while ((line = cpuReader.readLine()) != null) {

					// 第二次只读取与第一次相同数量的 cpu 行
					if(k!=0&&i>=count){
						break;
					}
					// "cpu" 或 "cpuN" 行
					if (line.toLowerCase().startsWith("cpu")) {
						i++;

						Matcher m2 = p2.matcher(line);

						int j = 0;
						while (m2.find()) {
							try {
								long temp = Long.parseLong(m2.group(0).trim());
								// Every counter adds to the total. The fourth (j == 3) is also
								// added to idle.
								time[k] += temp;
								// 第 4 个数值为 idle
								if (j == 3)
									idle[k] += temp;
								j++;
							} catch (NumberFormatException e) {
								e.printStackTrace();
								continue;
							}
						}
					}
					// On the first pass every line read, cpu or not, sleeps 50 ms. This spaces the
					// two samples apart. count ends equal to the number of cpu lines seen.
					if (k==0) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						count = i;
					}
				}
			} catch (IOException e) {
				canReadCpuInfo=false;
			} finally {
				try {
					if (cpuReader != null) {
						cpuReader.close();
					}
					if (fileReader != null) {
						fileReader.close();
					}
				} catch (Throwable t) {
				}
			}
		}
		// Returns -1 if either total is zero or the totals are equal, since equal totals would
		// divide by zero.
		if (! (time[0] > 0 && time[1] > 0 && time[0]!=time[1]) ) {
			return -1;
		}
		// Example: time 1000/1100 and idle 800/860 give busy 200 then 240, so 40 / 100 = 0.4.
		cpu = ((double) (time[1]-idle[1])  - (double) (time[0] -  idle[0])) / ((double) (time[1] - time[0]));
		return cpu;
	}

	
	public String getCpuName() {
		BufferedReader br = null;
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String text = "";
			while ((text = br.readLine()) != null) {
				// Returns the text after the first colon of the first line containing "Hardware",
				// with its leading space kept. Returns null if there is no such line or the read
				// fails.
				if (text.contains("Hardware")) {
					return text.split(":")[1];
				}
			}
			br.close();
		} catch (IOException e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	public int getScreenWidth() {
		int width = 0;
		if (mContext != null) {
			DisplayMetrics dm = new DisplayMetrics();
			Display display = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			try {
				// From API 17 on, real metrics are used, which include system decoration areas. If
				// either call throws, the older getWidth is used. Without a Context the width is
				// 0.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					display.getRealMetrics(dm);
				} else {
					display.getMetrics(dm);
				}
				width = dm.widthPixels;
			} catch (Exception e) {
				width =  display.getWidth();
			}
		}
		return width;
	}

	public int getScreenHeight() {
		int height = 0;
		if (mContext != null) {
			DisplayMetrics dm = new DisplayMetrics();
			Display display = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					display.getRealMetrics(dm);
				} else {
					display.getMetrics(dm);
				}
				height = dm.heightPixels;
			} catch (Exception e) {
				height =  display.getHeight();
			}
		}
		return height;
	}

	public int getDpi() {
		// 1 is returned when there is no Context.
		int dpi = 1;
		if (mContext != null) {
			dpi = mContext.getResources().getDisplayMetrics().densityDpi;
		}
		return dpi;
	}

	public void setLinkInfo(String info){
		// Locking on this makes a value set on one thread visible to the getter on another. The
		// same holds for the request string.
		synchronized (this) {
			mLinkInfo = info;
		}
	}
	public String getLinkInfo(){
		synchronized (this) {
			return mLinkInfo;
		}
	}
	
	public void setStreamQualityRequestString(String data){
		synchronized (this) {
			mRequestString = data;
		}
	}
	public String getStreamQualityRequestString(){
		synchronized (this) {
			return mRequestString;
		}
	}
}
