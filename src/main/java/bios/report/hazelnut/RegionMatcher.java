package bios.report.hazelnut;

/**
 * Text comparison for RegionMatchesFunction.
 */
public class RegionMatcher {

	private RegionMatcher() {
	}

	/** True when the rest of s2 from offset2 stands in s1 at offset1 (case ignored if ignoreCase). */
	public static boolean regionMatches(String s1, int offset1, String s2, int offset2, boolean ignoreCase) {
		if (offset2 < 0 || offset2 > s2.length()) {
			return false;
		}
		return s1.regionMatches(ignoreCase, offset1, s2, offset2, s2.length() - offset2);
	}
}
