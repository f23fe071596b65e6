/*
 * Reads the segment lines of an m3u8 playlist stored on disk. The lines are used either to check
 * that each segment file sits beside the playlist or to turn each one into a full URL. Both public
 * methods go through readEntries, which keeps only trimmed lines that are not blank and do not
 * start with #.
 */
package net.ralrivel.project.megrez.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * m3u8播放列表工具类
 * 
 * 本地目录结构：保存目录/视频名/视频名.m3u8，列表中的ts片段按URL最后一段的文件名保存在同一目录
 */
public class M3u8Util {

	/**
	 * 检查本地m3u8文件及其列出的所有ts片段是否都已存在
	 * 
	 * @param localM3u8File 本地m3u8文件路径
	 */
	public static boolean checkLocalTsForM3u8(String localM3u8File) {
		File m3u8File = new File(localM3u8File);
		// Without the playlist nothing can be checked, so the answer is false.
		if (!m3u8File.exists()) {
			return false;
		}
		try {
			File dir = m3u8File.getParentFile();
			for (String entry : readEntries(m3u8File)) {
				// Only the part after the last slash is used, so a/b/0001.ts looks for 0001.ts in
				// the playlist's directory. A line with no slash gives lastIndexOf -1, so the
				// whole line is used.
				String tsName = entry.substring(entry.lastIndexOf("/") + 1);
				if (!new File(dir, tsName).exists()) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 解析本地m3u8文件，得到所有ts片段的完整地址；相对地址按m3u8地址所在目录补全
	 * 
	 * @param localM3u8File 本地m3u8文件路径
	 * @param m3u8Url m3u8文件的网络地址
	 */
	public static ArrayList<String> m3u8ParserForHttpUrl(String localM3u8File, String m3u8Url) {
		ArrayList<String> result = new ArrayList<String>();
		try {
			URL base = new URL(m3u8Url);
			for (String entry : readEntries(new File(localM3u8File))) {
				// Resolving against the playlist URL keeps absolute entries as they are and
				// resolves relative ones: with a base ending in /v/index.m3u8, the entry 0001.ts
				// becomes /v/0001.ts on the same host.
				result.add(new URL(base, entry).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 读出播放列表中的片段地址（非空且不以#开头的行）
	 */
	private static List<String> readEntries(File m3u8File) throws Exception {
		List<String> entries = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(m3u8File), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					entries.add(line);
				}
			}
		} finally {
			reader.close();
		}
		return entries;
	}
}
