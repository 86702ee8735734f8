/*
 * Tests ReportLog's console output and its handler setup. The first test redirects System.out into
 * a buffer and logs at several levels, then compares the exact text printed. The second opens a
 * LimitedFileHandler in a temporary directory and expects ReportLog.addHandler to throw.
 */
package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTest {

	@Test
	void consoleShowsWhatTheLevelLetThrough() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			ReportLog.logInfo("not shown", true); // the level is off at first
			// An error is printed even while the level is off.
			ReportLog.logError("always shown", new RuntimeException("cause"));
			ReportLog.setLevel(ReportLog.LEVEL_WARNING);
			ReportLog.logInfo("below the level", true);
			ReportLog.logWarning("warning", true);
			// The false flag keeps a warning off the console even at LEVEL_WARNING.
			ReportLog.logWarning("not for the console", false);
			ReportLog.logSevere("severe");
		} finally {
			// The level is static state, so it goes back to LEVEL_OFF and System.out is restored
			// even if a call throws.
			ReportLog.setLevel(ReportLog.LEVEL_OFF);
			System.setOut(out);
		}
		// the prefixes are hidden (empty)
		assertEquals(String.format("always shown%nwarning%nsevere%n"), buffer.toString());
	}

	@Test
	void fileHandlerOpensButLogFormatterStopsAddingIt(@TempDir File dir) throws Exception {
		LimitedFileHandler handler = new LimitedFileHandler(new File(dir, "report%g.log").getPath(), 2);
		try {
			// The test expects %g in the pattern to become 0 for the first file, which the handler
			// creates as soon as it is constructed.
			assertTrue(new File(dir, "report0.log").exists());
			// LogFormatter reads the line separator from the system property of a hidden (empty) name
			IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> ReportLog.addHandler(handler));
			assertEquals("key can't be empty", e.getMessage());
		} finally {
			handler.close();
		}
	}
}
