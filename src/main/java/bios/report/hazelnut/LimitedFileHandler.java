package bios.report.hazelnut;

import java.io.IOException;
import java.util.logging.FileHandler;

/**
 * Subclass of FileHandler which enforces a size limit.  The limit is defined in bytes.
 **/

public class LimitedFileHandler extends FileHandler {
	
	private static int sizeLimit = 1024 * 1024;

	/**
	 * Constructs an appending logger FileHandler with a limit of 1 MB per file.
	 * 
	 * @param pattern The name of the log files (see FileHandler for details)
	 * @param count The number of files in the cycle before overwriting older files.
	 * 
	 * @throws SecurityException see FileHandler
	 * @throws IOException if the files cannot be opened
	 **/
	public LimitedFileHandler(String pattern, int count) throws SecurityException, IOException {
		super(pattern, sizeLimit, count, true);
	}
}
