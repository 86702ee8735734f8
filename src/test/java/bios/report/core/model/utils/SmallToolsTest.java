/*
 * Checks XMLHelper's main and the pinyin resource. XMLHelper's main reports a
 * FileNotFoundException on standard error. The pinyin lookup returns null for Chinese, Latin and
 * blank text. An option list's data string is the same with or without pinyin.
 */
package bios.report.core.model.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import bios.report.core.model.core.CtrlListData;

class SmallToolsTest {

	@Test
	void xmlHelperMainStopsOnItsHiddenFileName() {
		// Standard error is swapped for a buffer and restored in finally, so the stream is put
		// back even when main throws.
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buffer));
		try {
			XMLHelper.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		// Only the start of the output is checked; the second argument shows the whole captured
		// text if the assertion fails.
		assertTrue(buffer.toString().startsWith("java.io.FileNotFoundException"), buffer.toString());
	}

	@Test
	void pinyinTableIsHiddenSoNoTextHasPinyin() {
		ChineseToPinyinResource pinyin = ChineseToPinyinResource.getInstance();
		assertNull(pinyin.getPinyinIdxArr("中文报表"));
		assertNull(pinyin.getPinyinIdxArr("report 1"));
		assertNull(pinyin.getPinyinIdxArr("  "));
		// a query form's option list asked for pinyin gets none
		CtrlListData options = new CtrlListData();
		options.setOptionValues(new String[] { "1", "2" });
		options.setOptionViews(new String[] { "北京", "上海" });
		assertEquals(options.getDataStr(false), options.getDataStr(true));
		// ChineseToPinyinResource's main is expected to print nothing; standard output is captured
		// and restored as standard error was above.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			ChineseToPinyinResource.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("", buffer.toString());
	}
}
