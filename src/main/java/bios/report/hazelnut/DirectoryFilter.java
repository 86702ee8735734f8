/*
 * Accepts a File only when it is a directory, for use wherever a java.io.FileFilter is expected,
 * such as File.listFiles.
 */
package bios.report.hazelnut;

import java.io.File;
import java.io.FileFilter;

/**
 * File filter for directories
 */
final class DirectoryFilter
	   implements FileFilter
{

    DirectoryFilter()
	{
    }
	@Override
    public boolean accept(File file)
	{
	   if (file.isDirectory()) return true;
	   return false;
    }
}
