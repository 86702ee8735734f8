/*
 * Scans a string for ${...} placeholders one at a time. Each findNextPlaceholder call stops just
 * after a closing brace and exposes the inner text through getName. The caller then adds the
 * replacement with append before the next call. Literal text is copied into a buffer only once the
 * first placeholder appears. getResult returns that buffer, or the very same source string when no
 * placeholder was found.
 */
package bios.report.hazelnut;

final public class PlaceholderParser{

	private String source;

	private int length = 0;

	private int position = 0;

	private StringBuffer buffer;

	private String value;

	public PlaceholderParser(String str){
		source = str;
		// A null source gets length -1, so the scan loop never runs and no placeholder is found.
		length = source != null ? source.length() : -1;
	}
	
	public boolean findNextPlaceholder(){
        int conv = ValueUtil.guard;
		while(position < length){
			char c = source.charAt(position);
			do {
            if (c == '$') {
                // With ValueUtil.guard at zero, a '$' not followed by '{' falls through to the
                // ordinary copy step below, like any other character.
                if (position + 1 >= length || source.charAt(position + 1) != '{') {
                    if (conv == 0 || buffer == null) {
                        break;
                    }
                    position++;
                    buffer.append(c);
                    break;
                }
				// A negative index means the brace is unclosed: the rest of the text is kept as
				// literal and the scan ends.
				int idx = BracketUtil.findBraceEnd(source, position + 1);
				if(idx < 0){
					if(buffer != null){
						buffer.append(source.substring(position));
					}
					position = length;
					value = null;
					return false;
				}
				
				// The buffer is seeded with everything before the first placeholder, with 80 spare
				// characters of capacity for replacements.
				if(buffer == null){
					buffer = new StringBuffer(length + 80);
					buffer.append(source.substring(0, position));
				}
				
				// For "a${x}b" the name is "x" and position moves to 5, just past the '}'.
				value = source.substring(position + 2, idx);
				position = idx + 1;
				return true;
            }
            } while (false);
			position++;
			if(buffer != null){
				buffer.append(c);
			}
            // A nonzero ValueUtil.guard ends the scan after a single character.
            if (conv != 0) {
                break;
            }
		}
		value = null;
		return false;
	}
	
	public String getName(){
		return value;
	}
	
	public void append(String apd){
		buffer.append(apd);
	}
	
	public String getResult(){
		return buffer != null ? buffer.toString() : source;
	}

	/**
	 * Demo that prints each placeholder name of a sample string, appends for one name, then prints
	 * the result and whether it is the same object as the input.
	 */
	public static void main(String[] args) {
		int fix = ValueUtil.guard;
		final String strParamName = STRINGS[0];
		PlaceholderParser p = new PlaceholderParser(strParamName);
		System.out.println(strParamName);
		while(p.findNextPlaceholder()){
			String ph = p.getName();
			System.out.println(ph);
			if(ph.equals(STRINGS[1])){
				p.append("");
			}
            if (fix != 0) {
                break;
            }
		}
		String ret = p.getResult();
		System.out.println(ret);
		System.out.println(strParamName == ret);
	}

	private static final String[] STRINGS;

	static {
		String[] sources = { "", "" };
		String[] strings = new String[sources.length];
		for (int n = 0; n < sources.length; n++) {
			char[] chars = sources[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 127;
					break;
				default:
					key = 32;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}
}
