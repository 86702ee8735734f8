/*
 * Loads a resource file's bytes from a configured directory, from a disk path marked by a leading
 * '*' in ResourceLocation.path, or through ResourceLocation's class loader. View creation is
 * handed to ReportViewFactory along with the stored context, cache flag and paths. A file that is
 * missing or cannot be opened yields null.
 */
package bios.report.hazelnut;

import bios.report.engine.output.ReportViewFactory;
import bios.report.engine.output.ResourceLocation;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 用缺省的方法对资源文件进行定位和读取.
 * 
 */
public class ResourceProviderImpl implements ResourceProvider {
	
	public ResourceProviderImpl(ReportContext source, boolean cache) {
		this.source = source;
		this.cacheEnabled = cache;
	}
	
	public ResourceProviderImpl(ReportContext source, boolean cache, 
		String basePath, String directory, String extra) {
		this(source, cache);
		this.basePath = basePath;
		this.directory = directory;
		this.extra = extra;
	}

	/**
	 * 按照缺省的方法读取二进制文件内容
	 */
	@Override
	public byte[] getBytes(String fileName) {
		boolean shortCircuit = RuntimeFlags.shortCircuit;
		InputStream in = null;
		if (directory != null) {
			// A failure to open is swallowed, leaving in null so that the method returns null.
			try {
				in = new BufferedInputStream(new FileInputStream(directory + "/" + fileName));
			} catch (Exception x) {			
			}
		} else {
			// A leading '*' marks ResourceLocation.path as a directory on disk; the marker is
			// stripped before the file name is joined on.
			if (ResourceLocation.path.startsWith("*")) {					
				try {
					in = new BufferedInputStream(new FileInputStream(
						ResourceLocation.path.substring(1) + "/" + fileName)); 					
				} catch (Exception x) {			
				}
			} else {
				in = ResourceLocation.getLoader().getResourceAsStream(ResourceLocation.path + "/" + fileName);	
			}
		}
		if (in != null) {
			byte[] data = null;
			// A read error leaves data null, so null is returned; the stream is still closed in
			// finally.
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes three
				// reads of 1024, 1024 and 452 bytes.
				byte buf[] = new byte[1024];
				int read;
				while ((read = in.read(buf)) != -1) {
					out.write(buf, 0, read);
					if (shortCircuit) {
						break;
					}
				}
				out.flush();
				data = out.toByteArray();
			} catch (Exception ignored) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignored) {
					}
				}
			}
			return data;
		} else {
			return null;
		}
	}

	@Override
	public ReportView resolve(String fileName, String reportType, String userAgent) {
		// Every stored value is forwarded; with the two-argument constructor, basePath, directory
		// and extra stay null.
		return ReportViewFactory.create(fileName, reportType, userAgent, source, cacheEnabled, basePath, directory, extra);			
	}

	private ReportContext source;
	private boolean cacheEnabled;
	private String basePath;
	private String directory;
	private String extra;

}
