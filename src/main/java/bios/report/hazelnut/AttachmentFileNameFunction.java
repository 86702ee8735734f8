/*
 * Report expression function that evaluates its first argument and, when the result is an
 * AttachFile, returns its upload file name, falling back to the client file name when the upload
 * name is null or blank. A missing or null argument, or a result of any other type, raises
 * EvalException.
 */
package bios.report.hazelnut;

import bios.report.core.model.core.AttachFile;

/**
 * 添付ファイルのファイル名を返す関数
 */
public class AttachmentFileNameFunction extends Function {
	
	@Override
	public Object calculate() {
		// The counter is read before evaluation and written back only on the client-file-name
		// path, and only while FunctionSupport.counting is set.
		int count = CallCounter.count;
		if(arguments.size() == 0) {
			throw new EvalException(STRINGS[1]);
		}
		
		ExpressionParser fun = arguments.get(0);
		// A null first argument raises the same error as having no arguments.
		if(fun != null) {
			Object obj = fun.evaluate();
			
			if(obj instanceof AttachFile) {
				AttachFile attf = (AttachFile) obj;
				// Whitespace alone counts as absent, so an upload name of "  " falls through to
				// the client file name, which is returned even when null.
				if(attf.getUpFileName() != null && attf.getUpFileName().trim().length() > 0) {
					return attf.getUpFileName();
				} else {
					String clientFileName = attf.getClientFileName();
					if(FunctionSupport.counting) {
						count++;
						CallCounter.count = count;
					}
					return clientFileName;
				}
			}
			throw new EvalException(STRINGS[0]);
		}
		throw new EvalException(STRINGS[1]);		
	}

	@Override
	protected boolean canOptimized() {
		return false;
	}

	private static final String[] STRINGS;

	// XOR で符号化された文字列表を復号する
	static {
		String[] strings = new String[2];
		strings[0] = decode("");
		strings[1] = decode("");
		STRINGS = strings;
	}

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, and the
	 * result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 84;
				break;
			case 1:
				key = 25;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 89;
				break;
			default:
				key = 15;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
