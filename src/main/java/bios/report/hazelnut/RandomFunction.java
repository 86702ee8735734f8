/*
 * Produces a new pseudo-random Double in [0.0, 1.0) from Math.random on each evaluation. It
 * supplies fixed text for toText from its static string table.
 */
package bios.report.hazelnut;

public class RandomFunction extends Function {
    
    @Override
	public Object calculate() {
        // No arguments are read, so any that are passed are ignored, and two evaluations of the
        // same expression give different values.
        return new Double(Math.random());
    }

    @Override
    public String toText(int i) {
        // Index 0 selects the second table entry; every other index gets the first.
        if (i == 0)
            return STRINGS[1];
        else
            return STRINGS[0];
    }
  
    private static final String STRINGS[];
	static {
		// decodes the string table
		String table[] = new String[2];
		String target[] = table;
		int i = 0;
		java.lang.String s = "";
		int j = -1;
		do
		{
			char chars[] = s.toCharArray();
			int k = chars.length;
			int l = 0;
			char buf[] = chars;
			do
			{
				if (k <= l)
					break;
				char c = buf[l];
				char key;
				switch (l % 5)
				{
				case 0: // '\0'
					key = '\022';
					break;

				case 1: // '\001'
					key = '\023';
					break;

				case 2: // '\002'
					key = 'N';
					break;

				case 3: // '\003'
					key = '\n';
					break;

				default:
					key = '~';
					break;
				}
				buf[l] = (char)(c ^ key);
				l++;
			} while (true);
			String decoded = (new String(buf)).intern();
			switch (j)
			{
			case 0: // '\0'
				target[i] = decoded;
				STRINGS = table;
				break;

			default:
				target[i] = decoded;
				target = table;
				i = 1;
				s = "";
				j = 0;
				continue;
			}
			break;
		} while (true);
	}
}
