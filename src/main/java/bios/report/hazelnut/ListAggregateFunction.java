/*
 * Range function whose two evaluation paths both end in findMinimum. evaluateValues takes the cell
 * list from its first argument, refreshes it and records it in the owner's current ranges.
 * evaluateReference instead filters the reference's cells by the reference's bounds.
 */
package bios.report.hazelnut;

import java.util.List;

public class ListAggregateFunction extends AbstractRangeFunction {

    private final static String[] STRINGS;

    static {
        String[] encoded = {"", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) STRINGS[i] = decode(encoded[i]);
    }

    // Embedded strings are XOR-encoded with a five-character key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    Object evaluateValues() {
        if (arguments.size() == 0) throw new EvalException(STRINGS[1]);

        // cellsOf must yield a List; any other result, including null, raises EvalException.
        Object obj = cellsOf(arguments.get(0));
        if (obj instanceof List) {
            List list = (List) obj; //  getValue() 값이 범위형 객체
            // Refreshed before the list is registered and passed to findMinimum, so both see
            // current cell values.
            refreshCells(list);

            // Side effect on state shared through owner: the list is appended to the current
            // ranges on every evaluation.
            owner.getCurrent().getRanges().add(list);
            return findMinimum(list);
        } else
            throw new EvalException(STRINGS[0]);
    }

    @Override
    Object evaluateReference() {
        // Depends on reference being set; this path uses the reference's own cells and bounds and
        // leaves the owner's ranges untouched.
        List list = filterByRange(reference.getCells(), reference.getBounds());

        return findMinimum(list);
    }
}
