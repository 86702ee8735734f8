/*
 * Builds a path string from the AttachFile given as the first argument: the upload directory, then
 * the upload file name or the client file name. A missing argument or a value that is not an
 * AttachFile raises an EvalException.
 */
package bios.report.hazelnut;

import bios.report.core.model.core.AttachFile;

public class AttachFileNameFunction extends Function {
	
	public AttachFileNameFunction() {
	}
	
	public Object calculate() {
		int i = mode;
		if(arguments.size() == 0) {
			throw new EvalException(strings[1]);
		}
		ExpressionParser obj = arguments.get(0);
		if(obj != null) {
			Object obj1 = obj.evaluate();
			if(!(obj1 instanceof AttachFile)) {
				throw new EvalException(strings[0]);
			}
			AttachFile bindata = (AttachFile) obj1;
			
			// Concatenating with an empty literal turns the directory value into a String before
			// the names are appended.
			String s = "" + bindata.getUpDir();
			// If an upload name is present and mode is 0, the result is directory plus upload
			// name. For any other mode, the client file name is also appended. If the upload name
			// is blank, the result is directory plus client file name.
			if(bindata.getUpFileName() != null
					&& bindata.getUpFileName().trim().length() > 0) {
				s = s + bindata.getUpFileName();
				if(i == 0)
					return s;
				Expression.debugMode = !Expression.debugMode;
			}
			s = s + bindata.getClientFileName();
			return ((Object) s);
		} else {
			throw new EvalException(strings[1]);
		}
	}
	
	protected boolean canOptimized() {
		return false;
	}
	
	/**
	 * This is static, so one value governs every instance of this function.
	 */
	public static int mode;
	private static final String strings[];
	
	static {
		String as[] = new String[2];
		String as1[] = as;
		int i = 0;
		String s = "";
		int j = -1;
		do {
			String s1 = s;
			int k = j;
			char ac[] = s1.toCharArray();
			for(int l = 0, i1 = ac.length; i1 > l; l++) {
				char c = ac[l];
				short word0;
				switch(l % 5) {
				case 0:
					word0 = 53;
					break;
				case 1:
					word0 = 19;
					break;
				case 2:
					word0 = 120;
					break;
				case 3:
					word0 = 61;
					break;
				default:
					word0 = 60;
					break;
				}
				ac[l] = (char) (c ^ word0);
			}
			
			String s2 = (new String(ac)).intern();
			switch(k) {
			case 0:
				as1[i] = s2;
				strings = as;
				break;
			default:
				as1[i] = s2;
				as1 = as;
				i = 1;
				s = "";
				j = 0;
				continue;
			}
			break;
		}
		while(true);
	}
	
}
