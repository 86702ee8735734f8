/*
 * Holds one CellStyle as this ValueHolder's value and never lets it be null: the style-taking
 * constructor and setValue both throw IllegalArgumentException on null. The no-argument
 * constructor instead supplies a fresh style with a visible left border of width 3.
 */
package bios.report.hazelnut;

public abstract class AbstractConfigured implements ValueHolder {
    private CellStyle config;
    private static final String[] STRINGS;
    public AbstractConfigured() {
        this(new CellStyle());
        // These settings run after delegation, so they change only the newly created style, never
        // one a caller passed in.
        config.setLeftBorderVisible(true);
        config.setLeftBorderWidth(3);
    }

    public AbstractConfigured(CellStyle cs) {
        if (cs == null) {
            throw new IllegalArgumentException(STRINGS[0]);
        }
        config = cs;
    }

    @Override
    public CellStyle getValue() {
        return config;
    }

    @Override
    public void setValue(CellStyle val) {
        if (val == null) {
            throw new IllegalArgumentException(STRINGS[1]);
        }
        config = val;
    }

    /* Decodes the message table, one entry per pass */
    static {
        int mode = -1; String[] arr = new String[2]; int index = 0; String key = "";
        decode:
        while (true) {
            // Each pass XORs the key's characters with a mask that repeats every five positions,
            // then interns the result into the current slot.
            char[] inVal = key.toCharArray();
            for (int i = 0; i < inVal.length; i++) {
                inVal[i] = (char) (inVal[i] ^ (i % 5 == 0 ? 111 : i % 5 == 1 ? 34 : i % 5 == 2 ? 66 : i % 5 == 3 ? 87 : 27));
            }
            arr[index] = new String(inVal).intern();
            switch (mode) {
                case 0: break decode;
                default: index = 1; key = ""; mode = 0; continue;
            }
        }
        STRINGS = arr;
    }
}
