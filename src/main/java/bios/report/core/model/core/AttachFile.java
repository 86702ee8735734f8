/*
 * Holds the settings of a report cell attachment in two groups: a download side (file path,
 * relative flag, display text, file name) and an upload side (directory, relative flag, name,
 * allowed types, permission, size limit). It also carries runtime state: cached download bytes,
 * upload status, error text, a temporary file, cell size and the client-side file name. An
 * instance starts empty or is filled from XML through ParamFactory, and toXML writes the settings
 * groups back out, leaving out null values and default flags. Static helpers split paths into base
 * name and extension and test an extension against a fixed image list.
 */
package bios.report.core.model.core;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.XMLHelper;
import bios.report.hazelnut.ParamFactory;
import bios.report.hazelnut.ReportLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 附件。保存了附件各个参数。
 */
public class AttachFile implements Saveable, Serializable {

	/**
	 * The constant serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * up status type
	 */
	public static final int UP_NONE = 0;
	public static final int UP_PROCEEDING = 1;
	/**
	 * Negative status values mark failure states, kept apart from the non-negative UP_NONE and
	 * UP_PROCEEDING values; upStatus starts at UP_NONE.
	 */
	public static final int EXPIRED = -1;
	public static final int ERROR = -2;

	/* down 向客户端导出 */
	/** 下载文件路径 */
	private String downFile;
	/** 是否相对路径 */
	private boolean downPathRelative = true;
	/** 下载附件显示名称 */
	private String downViewTxt;
	/** 下载附件文件名 */
	private String downFileName;

	/* up 用户上传 */
	/** 上传路径 */
	private String upDir;
	/** 是否相对路径 */
	private boolean upDirRelative = true;
	/** 上传附件显示名称 */
	private String upFileName;
	/** 允许上传文件类型 */
	private String upFileType;
	/** 是否允许上传 */
	private String canUpload;
	/** 上传文件的最大值 */
	private String maxSize;

	/** 下载文件数据 */
	private byte[] downFileData;
	/** 标志是否上传过 */
	private int upStatus = UP_NONE;
	/** 错误信息，主要是否上传错误信息 */
	private String errorInfo;
	/** 上传文件的临时文件 */
	private File tmpFile;
	/** 单元格尺寸 */
	private int[] cellSize;

	/**
	 * 文件在客户端的名称
	 */
	private String clientFileName;

	/**
	 * Text fragments used by toXML, canUploadFile and the XML constructor's warning; every use
	 * picks one by index, so reordering the array changes every use.
	 */
	private static final String[] texts;

	static {
		texts = new String[] { decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode("") };
	}

	/**
	 * 还原加密的字符串
	 */
	private static String decode(String s) {
		// Each character is XORed with one of five constants chosen by its index modulo 5, so
		// indexes 0 and 5 use the same constant; the result is interned so equal texts share one
		// instance.
		char[] e = s.toCharArray();
		for (int i = 0; i < e.length; ++i) {
			switch (i % 5) {
			case 0:
				e[i] ^= 3;
				break;
			case 1:
				e[i] ^= 66;
				break;
			case 2:
				e[i] ^= 64;
				break;
			case 3:
				e[i] ^= 68;
				break;
			default:
				e[i] ^= 35;
			}
		}
		return new String(e).intern();
	}

	public AttachFile() {
	}

	/**
	 * 由XML构造附件对象
	 * 
	 * @param xml
	 */
	public AttachFile(String xml) {
		// Null or empty XML leaves every field at its declared default, e.g. both relative flags
		// true and upStatus UP_NONE.
		if (xml == null || xml.length() == 0)
			return;
		try {
			ParamFactory.populate(this, ParamFactory.parse(xml));
		} catch (Exception ex) {
			// Failures while parsing or populating are logged as a warning rather than thrown, so
			// the caller still gets an object back from malformed XML.
			ReportLog.logWarning(texts[14], true);
		}
	}

	/**
	 * 复制
	 * 
	 * @return
	 */
	public AttachFile copy() {
		// Field-by-field copy; the byte array, the cellSize array and the File are shared with the
		// original, so changing their contents through either object affects both.
		AttachFile af = new AttachFile();
		af.downFile = downFile;
		af.downPathRelative = downPathRelative;

		af.downViewTxt = downViewTxt;
		af.downFileName = downFileName;
		af.upDir = upDir;
		af.upDirRelative = upDirRelative;
		af.upFileName = upFileName;
		af.upFileType = upFileType;
		af.canUpload = canUpload;
		af.maxSize = maxSize;

		af.downFileData = downFileData;

		af.upStatus = upStatus;
		af.errorInfo = errorInfo;

		af.tmpFile = tmpFile;

		af.cellSize = cellSize;
		af.clientFileName = clientFileName;

		return af;
	}

	/**
	 * 获得下载文件路径
	 * 
	 * @return 下载文件路径
	 */
	public String getDownFile() {
		return downFile;
	}

	/**
	 * 设置下载文件路径
	 * 
	 * @param downFile
	 */
	public void setDownFile(String downFile) {
		this.downFile = downFile;
	}

	/**
	 * 是否相对路径
	 * 
	 * @return downPathRelative
	 */
	public boolean isDownPathRelative() {
		return downPathRelative;
	}

	/**
	 * 设置是否相对路径
	 * 
	 * @param downPathRelative
	 */
	public void setDownPathRelative(boolean downPathRelative) {
		this.downPathRelative = downPathRelative;
	}

	/**
	 * 获得下载附件显示名称
	 * 
	 * @return downViewTxt
	 */
	public String getDownViewTxt() {
		return downViewTxt;
	}

	/**
	 * 设置下载附件显示名称
	 * 
	 * @param downViewTxt
	 */
	public void setDownViewTxt(String downViewTxt) {
		this.downViewTxt = downViewTxt;
	}

	/**
	 * 获得下载文件名称
	 * 
	 * @return 下载文件名称
	 */
	public String getDownFileName() {
		return downFileName;
	}

	/**
	 * 设置下载文件名称
	 * 
	 * @param downFileName
	 */
	public void setDownFileName(String downFileName) {
		this.downFileName = downFileName;
	}

	/**
	 * 获得上传路径
	 * 
	 * @return String 上传路径
	 */
	public String getUpDir() {
		return upDir;
	}

	/**
	 * 设置上传路径
	 * 
	 * @param upDir
	 */
	public void setUpDir(String upDir) {
		this.upDir = upDir;
	}

	/**
	 * 是否相对路径
	 * 
	 * @return upDirRelative 是否相对路径
	 */
	public boolean isUpDirRelative() {
		return upDirRelative;
	}

	/**
	 * 设置是否相对路径
	 * 
	 * @param upDirRelative
	 */
	public void setUpDirRelative(boolean upDirRelative) {
		this.upDirRelative = upDirRelative;
	}

	/**
	 * 获取客户端上传文件名称
	 * 
	 * @return String 客户端上传文件名称
	 */
	public String getUpFileName() {
		return upFileName;
	}

	/**
	 * 设置客户端上传文件名称
	 * 
	 * @param upFileName
	 */
	public void setUpFileName(String upFileName) {
		this.upFileName = upFileName;
	}

	/**
	 * 获得可以上传文件类型
	 * 
	 * @return upFileType 可以上传文件类型
	 */
	public ArrayList<String> getUpFileType() {
		return getUpFileType(false);
	}

	/**
	 * 取上传类型
	 * @param separatedWords 是否将每个类型再次分割
	 * @return 类型集合，无类型时为null
	 */
	public ArrayList<String> getUpFileType(boolean separatedWords) {
		// Returns null rather than an empty list when upFileType is null or yields no nonblank
		// entries, so callers must null-check. Each entry is trimmed and blank ones are skipped;
		// with separatedWords a trimmed entry is split again and every part is added without a
		// second trim or blank check.
		ArrayList<String> list = new ArrayList<String>();
		if (upFileType != null) {
			String[] types = upFileType.split("");
			int i = 0, count = types.length;
			String type;
			for (; count > i; ++i) {
				type = types[i].trim();
				if (type.length() > 0) {
					if (separatedWords) {
						for (String part : type.split(""))
							list.add(part);
					} else
						list.add(type);
				}
			}
		}
		if (list.size() == 0)
			return null;
		else
			return list;
	}

	/**
	 * 设置可以上传文件类型
	 * 
	 * @param upFileType
	 */
	public void setUpFileType(String upFileType) {
		// Types are stored lowercased, so every entry later returned by getUpFileType is
		// lowercase.
		if (upFileType != null)
			upFileType = upFileType.toLowerCase();
		this.upFileType = upFileType;
	}

	/**
	 * 是否允许上传
	 * 
	 * @return canUpload 是否允许上传
	 */
	public String getCanUpload() {
		return canUpload;
	}

	/**
	 * 是否允许上传
	 * 
	 * @param canUpload
	 */
	public void setCanUpload(String canUpload) {
		this.canUpload = canUpload;
	}

	/**
	 * 获得上传文件的最大值
	 * 
	 * @return maxSize 上传文件的最大值
	 */
	public String getMaxSize() {
		return maxSize;
	}

	/**
	 * 设置上传文件的最大值
	 * 
	 * @param maxSize
	 *            上传文件的最大值
	 */
	public void setMaxSize(String maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * 取得文件扩展名
	 * 
	 * @param filePath
	 * @return 扩展名，无扩展名时为null
	 */
	public static String getFileType(String filePath) {
		// Takes everything after the last dot: "a/b.tar.gz" gives "gz", "file." gives an empty
		// string, and a null path or one with no dot gives null.
		String s = null;
		int idx;
		if (filePath != null) {
			idx = filePath.lastIndexOf('.');
			if (idx >= 0)
				s = filePath.substring(idx + 1);
		}
		return s;
	}

	/**
	 * 图片类型
	 */
	private static final String[] imageTypes = { decode(""), decode(""),
			decode(""), decode(""), decode("") };

	/**
	 * 是否为图片类型
	 */
	public static boolean isImageType(String fileType) {
		// Null or blank input returns false; otherwise the value is compared untrimmed and
		// case-insensitively with each imageTypes entry.
		if (fileType != null && fileType.trim().length() != 0) {
			for (String it : imageTypes)
				if (it.equalsIgnoreCase(fileType))
					return true;
		}
		return false;
	}

	/**
	 * 取得文件名字
	 * 
	 * @param fullpath
	 * @return [0] 文件名称；[1] 文件类型
	 */
	public static String[] getFileNameByFullpath(String fullpath) {
		String s1 = null;
		String s2 = null;

		int idx = 0;
		if (fullpath != null) {
			// The later of the last forward slash and the last backslash marks where the file name
			// starts, so both separator styles work; idx is -1 when neither appears.
			idx = Math.max(fullpath.lastIndexOf('/'), fullpath
					.lastIndexOf('\\'));
			// A path that ends in a separator leaves s1 null, so "dir/" returns {null, null}.
			if (idx >= 0 && idx < fullpath.length() - 1)
				s1 = fullpath.substring(idx + 1);
			else if (idx < 0)
				s1 = fullpath;

			if (s1 != null) {
				// Splits on the last dot: "C:\docs\report.v2.pdf" becomes base name "report.v2"
				// and type "pdf".
				idx = s1.lastIndexOf('.');
				if (idx >= 0) {
					s2 = s1.substring(0, idx);
					s1 = s1.substring(idx + 1);
					// Empty halves become null, so ".hidden" returns {null, "hidden"} and "file."
					// returns {"file", null}.
					if (s2.length() == 0)
						s2 = null;
					if (s1.length() == 0)
						s1 = null;
				} else {
					// No dot means the whole name is the base name and there is no type: "readme"
					// gives {"readme", null}.
					s2 = s1;
					s1 = null;
				}
			}
		}

		return new String[] { s2, s1 };
	}

	/**
	 * 转换为XML格式.
	 * 
	 * @see bios.report.core.model.Saveable
	 * @return
	 */
	@Override
	public String toXML() {
		// texts[11] and texts[13] open the output, the download group follows and is closed by
		// texts[3], then the upload group, also closed by texts[3], and texts[6] ends it all; null
		// fields are skipped and string values pass through XMLHelper.transXmlChar.
		StringBuffer xml = new StringBuffer();
		xml.append(texts[11]);
		xml.append(texts[13]);

		if (downFile != null)
			xml.append(texts[2]).append(XMLHelper.transXmlChar(downFile)).append("");

		// The relative flag is written only when false, because true is the field default a fresh
		// instance already has.
		if (!downPathRelative)
			xml.append(texts[12]).append("").append("");

		if (downViewTxt != null)
			xml.append(texts[4]).append(XMLHelper.transXmlChar(downViewTxt)).append("");

		if (downFileName != null)
			xml.append(texts[9]).append(XMLHelper.transXmlChar(downFileName)).append("");

		xml.append(texts[3]);

		xml.append(texts[7]);
		if (upDir != null)
			xml.append(texts[10]).append(XMLHelper.transXmlChar(upDir)).append("");

		if (!upDirRelative)
			xml.append(texts[12]).append("").append("");

		if (upFileName != null)
			xml.append(texts[9]).append(XMLHelper.transXmlChar(upFileName)).append("");

		if (upFileType != null)
			xml.append(texts[5]).append(XMLHelper.transXmlChar(upFileType)).append("");

		if (canUpload != null)
			xml.append(texts[8]).append(XMLHelper.transXmlChar(canUpload)).append("");

		if (maxSize != null)
			xml.append(texts[1]).append(XMLHelper.transXmlChar(maxSize)).append("");

		xml.append(texts[3]);
		xml.append(texts[6]);
		return xml.toString();
	}

	/**
	 * 是否允许上传文件.
	 * 
	 * @return
	 */
	public boolean canUploadFile() {
		// A null canUpload counts as allowed; any other value allows upload only when it equals
		// texts[0], ignoring case.
		return canUpload == null || texts[0].equalsIgnoreCase(canUpload);
	}

	/**
	 * 是否为图.
	 * 
	 * @return
	 */
	public boolean isImg() {
		// Judges by the extension of clientFileName alone, so it is false while that name is null
		// or has no dot.
		return isImageType(getFileType(clientFileName));
	}

	public byte[] getDownFileData() {
		return downFileData;
	}

	public void setDownFileData(byte[] downFileData) {
		this.downFileData = downFileData;
	}

	public int getUpStatus() {
		return upStatus;
	}

	public void setUpStatus(int upStatus) {
		this.upStatus = upStatus;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public File getTmpFile() {
		return tmpFile;
	}

	public void setTmpFile(File tmpFile) {
		this.tmpFile = tmpFile;
	}

	public int[] getCellSize() {
		return cellSize;
	}

	public void setCellSize(int[] cellSize) {
		this.cellSize = cellSize;
	}

	public String getClientFileName() {
		return clientFileName;
	}

	public void setClientFileName(String clientFileName) {
		this.clientFileName = clientFileName;
	}
}
