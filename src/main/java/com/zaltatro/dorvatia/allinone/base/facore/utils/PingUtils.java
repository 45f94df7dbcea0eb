/*
 * Runs the system ping command and parses its text output into a PingResult. Per-packet "icmp_seq"
 * lines fill ttl and time arrays, the "packets transmitted" summary creates the result, and a
 * later "min/avg/max/mdev" line adds round-trip stats. The result stays null when the exit code is
 * non-zero, no summary line appears, or anything throws.
 */
package com.zaltatro.dorvatia.allinone.base.facore.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingUtils {
	
	/**
	 * Fields not found in the output stay -1. That includes the unused slots of ttls and times
	 * when fewer replies than count arrive.
	 */
	public static class PingResult {
		
		//发送包数
		public int transmitted;
		//接收到的包数
		public int received;
		//丢包率
		public int packetLoss;
		// 耗时
		public int timeMs;
		// 每个包的 ttl
		public int[] ttls;
		// 响应时间
		public int[] times;
		// 往返时间统计
		public float min;
		public float avg;
		public float max;
		public float mdev;
	}
	
	/**
	 * Blocks until the process ends and only then reads its output. If waitFor is interrupted,
	 * exitValue throws, that is caught, and null is returned.
	 */
	public static PingResult ping(String host, int count, int timeout) {
		PingResult result = null;
		Process process = null;
		try {
			// 参数单独传入，避免 host 被拆分成额外的命令参数
			String[] cmd = {"ping", "-c", String.valueOf(count), "-w", String.valueOf(timeout), host};
			process = Runtime.getRuntime().exec(cmd);
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A non-zero exit, as when no reply arrives, skips parsing and yields null.
			if (process.exitValue() == 0) {
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				int nAt = 0;
				int[] sepTTL = new int[count];
				int[] sepTIME = new int[count];

				Arrays.fill(sepTTL, -1);
				Arrays.fill(sepTIME, -1);
				// 读取返回结果
				while ((line = bufferedReader.readLine()) != null) {
					
					line = line.toLowerCase();
					// Replies beyond count are ignored so that the arrays sized by count cannot
					// overflow.
					if (line.contains("icmp_seq") && nAt < count) {
						int[] rs = parseIcmpSeq(line);
						sepTTL[nAt] = rs[0];
						sepTIME[nAt] = rs[1];
						nAt++;
					} else if (line.contains("packets transmitted") && result == null) {
						result = new PingResult();
						int[] rs = parseSummary(line);
						result.transmitted = rs[0];
						result.received = rs[1];
						result.packetLoss = rs[2];
						result.timeMs = rs[3];
						
						result.ttls = sepTTL;
						result.times = sepTIME;
					} else if (line.contains("min/avg/max/mdev") && result != null) {
						float rs[] = parseRttStats(line);
						result.min = rs[0];
						result.avg = rs[1];
						result.max = rs[2];
						result.mdev = rs[3];
					}
				}
			}
		} catch (Throwable e) {

		} finally {
			// The process streams are closed and the process destroyed on every path, including
			// failures.
			if (process != null) {
				try {
					process.getInputStream().close();
					process.getErrorStream().close();
					process.getOutputStream().close();
				} catch (Exception e) {
				}
				process.destroy();
			}
		}

		return result;
	}

	/** 
	 * @Description: 解析数据 
	 *  64 bytes from 203.0.113.10: icmp_seq=0 ttl= 51 time=11.480 ms
	 */
	private static int[] parseIcmpSeq(String line) {

		int[] result = new int[2];
		result[0] = -1;
		result[1] = -1;

		try {
			line = line.substring(line.indexOf("icmp_seq"));
			String[] lineArr = line.split(" ");

			for (String str : lineArr) {

				if (str.startsWith("ttl")) {
					// ttl=51
					String[] ttlArr = str.split("=");
					result[0] = Integer.valueOf(ttlArr[1]);

				} else if (str.startsWith("time")) {

					// time=11.480
					String[] timeArr = str.split("=");
					result[1] = (int) Float.valueOf(timeArr[1]).floatValue();
				}

				if (result[0] != -1 && result[1] != -1) {
					break;
				}
			}

		} catch (Exception e) {

		}
		return result;
	}

	/** 
	 * 解析数据
	 * 10 packets transmitted, 10 received, 0% packet loss, time 6028ms
	 */
	private static int[] parseSummary(String line) {

		line = line.toLowerCase();

		int[] result = new int[4];
		result[0] = -1;// packets transmitted 
		result[1] = -1;// received
		result[2] = -1;// %
		result[3] = -1;//time 

		try {

			Pattern pattern = Pattern.compile("(\\d+) packets transmitted");
			Matcher matcher = pattern.matcher(line);
			if (matcher.find()) {
				result[0] = Integer.valueOf(matcher.group(1));
			}

			pattern = Pattern.compile("(\\d+) received");
			matcher = pattern.matcher(line);
			if (matcher.find()) {
				result[1] = Integer.valueOf(matcher.group(1));
			}

			pattern = Pattern.compile("(\\d+)% packet loss");
			matcher = pattern.matcher(line);
			if (matcher.find()) {
				result[2] = Integer.valueOf(matcher.group(1));
			}

			pattern = Pattern.compile("time (\\d+)ms");
			matcher = pattern.matcher(line);
			if (matcher.find()) {
				result[3] = (int) Float.valueOf(matcher.group(1)).floatValue();
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * round-trip min/avg/max/stddev = 9.775/43.323/92.004/29.828 ms
	 */
	private static float[] parseRttStats(String line) {
		line = line.toLowerCase();
		float[] result = new float[4];
		result[0] = -1;
		result[1] = -1;
		result[2] = -1;
		result[3] = -1;

		try {

			String[] lineArr = line.split(" ");
			if (lineArr.length >= 4) {
				String str = lineArr[3];
				lineArr = str.split("/");
				if (lineArr.length >= 4) {
					result[0] = Float.valueOf(lineArr[0]); // min
					result[1] = Float.valueOf(lineArr[1]); // avg
					result[2] = Float.valueOf(lineArr[2]); // max
					result[3] = Float.valueOf(lineArr[3]); // mdev
				}
			}

		} catch (Exception e) {
		}
		return result;
	}

}
