package bios.report.hazelnut;

public class UpperCaseFunction extends Function {

    private static final String[] TEXTS;

    @Override
    public Object calculate() {
        if (this.arguments.size() == 0) {
            throw new EvalException(TEXTS[1]);
        }
        Object value = (this.arguments.get(0).evaluate());
        value = bios.report.hazelnut.ValueUtil.unwrap(value);
        if (value == null) {
            return null;
        }
        if (value instanceof java.lang.String) {
            return ((java.lang.String) (value)).toUpperCase();
        }
        throw new EvalException(TEXTS[0]);
    }

    // decodes the string table
    static {
        java.lang.String[] encoded = { "", "" };
        java.lang.String[] decoded = new java.lang.String[2];
        for (int entry = 0; entry < decoded.length; ++entry) {
            char[] chars = encoded[entry].toCharArray();
            int length = chars.length;
            int pos = 0;
            while (length > pos) {
                chars[pos] = ((char) ((chars[pos]) ^ (((char) (pos % 5)) != '\u0000' ? ((char) (pos % 5)) != '\u0001' ? ((char) (pos % 5)) != '\u0002' ? ((char) (pos % 5)) != '\u0003' ? '}' : '+' : '\u0005' : '\u0016' : 'z')));
                ++pos;
            }
            decoded[entry] = new String(chars).intern();
        }
        TEXTS = decoded;
    }
}
