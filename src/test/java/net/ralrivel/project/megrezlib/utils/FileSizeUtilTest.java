/*
 * Checks FormetFileSize's text form, which picks the largest unit that fits and shows two decimals
 * except for bytes, and its numeric form for a unit code.
 */
package net.ralrivel.project.megrezlib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileSizeUtilTest {

	@Test
	public void formatsSizeAsReadableText() {
		assertEquals("512B", FileSizeUtil.FormetFileSize(512L));
		assertEquals("1.50KB", FileSizeUtil.FormetFileSize(1536L));
		assertEquals("1.50MB", FileSizeUtil.FormetFileSize(1572864L));
		assertEquals("2.00GB", FileSizeUtil.FormetFileSize(2147483648L));
	}

	@Test
	public void formatsSizeInTheGivenUnit() {
		long size = 3L * 1024 * 1024 * 1024 / 2; // 1.5 GB
		// Codes 1 to 4 give bytes, KB, MB and GB: 1610612736 / 1024 = 1572864, / 1024 = 1536, /
		// 1024 = 1.5.
		assertEquals(1610612736.0, FileSizeUtil.FormetFileSize(size, 1), 0);
		assertEquals(1572864.0, FileSizeUtil.FormetFileSize(size, 2), 0);
		assertEquals(1536.0, FileSizeUtil.FormetFileSize(size, 3), 0);
		assertEquals(1.5, FileSizeUtil.FormetFileSize(size, 4), 0);
	}
}
