package net.ralrivel.project.megrez.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The lookups that map outside values (file extensions, list types, CMD actions) to dictionary items.
 */
public class DictionaryParseTest {

	@Test
	public void fileTypeComesFromLowerCaseExtension() {
		// The label is the bare extension; getExt adds the dot.
		assertSame(FileTypeEnum.Docx, FileTypeEnum.parseFromLabel("docx"));
		assertEquals(".docx", FileTypeEnum.parseFromLabel("docx").getExt());
		// An unknown extension gives null, not a default type.
		assertNull(FileTypeEnum.parseFromLabel("exe"));
	}

	@Test
	public void listTypeGivesTheRequestCodeTheHandlerExpects() {
		// NoticeFragment's handler routes replies by 589827 (released) and 589829 (received).
		assertEquals(589827, ReleaseReceiveTypeEnum.parse(1).getVarValue());
		assertEquals(589829, ReleaseReceiveTypeEnum.parse(3).getVarValue());
	}

	@Test
	public void cmdActionMapsToNoticeCmdType() {
		assertSame(NoticeCmdTypeEnum.Sign, NoticeCmdTypeEnum.parseByAction("notice_sign"));
		// Unknown actions give null as well.
		assertNull(NoticeCmdTypeEnum.parseByAction("unknown_action"));
	}
}
