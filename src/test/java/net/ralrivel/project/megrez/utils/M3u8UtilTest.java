/*
 * Checks M3u8Util's two readings of a playlist: turning its segment entries into download URLs,
 * and deciding whether a downloaded copy is complete.
 */
package net.ralrivel.project.megrez.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class M3u8UtilTest {

	/**
	 * Three segments, one a bare file name, one in a subfolder and one an absolute URL, so each
	 * way of resolving an entry is covered.
	 */
	private static final String PLAYLIST = "#EXTM3U\n"
			+ "#EXT-X-TARGETDURATION:10\n"
			+ "#EXTINF:10,\n"
			+ "demo01_0.ts\n"
			+ "#EXTINF:10,\n"
			+ "seg/demo01_1.ts\n"
			+ "#EXTINF:10,\n"
			+ "http://cdn.example/v/demo01_2.ts\n"
			+ "#EXT-X-ENDLIST\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void resolvesRelativeEntriesAgainstThePlaylistFolder() throws Exception {
		File m3u8 = write(folder.getRoot(), "demo01.m3u8", PLAYLIST);

		// Relative entries are joined to the folder of the playlist URL, subfolders kept, and the
		// absolute entry stays as written; the local file supplies the text, and the URL supplies
		// only the base.
		assertEquals(Arrays.asList(
				"http://video.example/course/demo01_0.ts",
				"http://video.example/course/seg/demo01_1.ts",
				"http://cdn.example/v/demo01_2.ts"),
				M3u8Util.m3u8ParserForHttpUrl(m3u8.getPath(), "http://video.example/course/demo01.m3u8"));
	}

	@Test
	public void localPlaylistIsCompleteOnlyWhenEverySegmentIsThere() throws Exception {
		File dir = folder.newFolder("demo01");
		File m3u8 = write(dir, "demo01.m3u8", PLAYLIST);
		// Each segment is written under its bare file name in the playlist's folder, even the
		// subfolder and absolute entries; the check fails with two of three and passes once the
		// third exists.
		write(dir, "demo01_0.ts", "a");
		write(dir, "demo01_1.ts", "b");
		assertFalse(M3u8Util.checkLocalTsForM3u8(m3u8.getPath()));

		write(dir, "demo01_2.ts", "c");
		assertTrue(M3u8Util.checkLocalTsForM3u8(m3u8.getPath()));
	}
}
