package bios.report.hazelnut;

public class AggregateFunction2 extends AbstractRangeFunction {

    private static final String[] TEXTS;

    @Override
    Object evaluateValues() {
        boolean stop = AbstractRangeFunction.interrupted;
        if (this.arguments.size() < 2) {
            throw new EvalException(TEXTS[5]);
        }
        Object value = cellsOf(this.arguments.get(0));
        if (!(value instanceof java.util.List)) {
            throw new EvalException(TEXTS[7]);
        }
        java.util.List range = ((java.util.List) (value));
        this.refreshCells(range);
        if (stop) {
            Expression.debugMode = !Expression.debugMode;
            throw new EvalException(TEXTS[7]);
        }
        value = (this.arguments.get(1).evaluate());
        if (value instanceof java.lang.String) {
            java.lang.String mode = ((java.lang.String) (value));
            if ((TEXTS[0].equalsIgnoreCase(mode)) || ((TEXTS[3].equalsIgnoreCase(mode)) || ((TEXTS[2].equalsIgnoreCase(mode)) || TEXTS[1].equalsIgnoreCase(mode)))) {
                if (stop) {
                    throw new EvalException(TEXTS[6]);
                }
                owner.getCurrent().getRanges().add(range);
            } else {
                throw new EvalException(TEXTS[4]);
            }
        } else {
            throw new EvalException(TEXTS[6]);
        }
        return null;
    }

    @Override
    Object evaluateReference() {
        boolean stop = AbstractRangeFunction.interrupted;
        if (FunctionSupport.kindOf(this.reference) == 1) {
            return null;
        }
        java.util.List<bios.report.engine.ExtCell> cells = this.reference.getCells();
        int[] bounds = this.reference.getBounds();
        java.lang.String sheetName = FunctionSupport.sheetNameOf(this.reference);
        java.util.List<bios.report.engine.ExtCell> selected = new java.util.ArrayList<bios.report.engine.ExtCell>();
        int index = 0;
        while (index < cells.size()) {
            bios.report.engine.ExtCell cell = cells.get(index);
            boolean include;
            if ("".equals(sheetName) && !stop) {
                // rows above the bounds, or cells left of them within the bounded rows
                include = ((cell.getRowIndex()) < (bounds[0])) || (((cell.getRowIndex()) <= (bounds[1])) && ((cell.getColIndex()) < (bounds[2])));
            } else {
                // columns left of the bounds, or cells above them within the bounded columns
                include = ((cell.getColIndex()) < (bounds[2])) || (((cell.getRowIndex()) < (bounds[0])) && ((cell.getColIndex()) <= (bounds[3])));
            }
            if (include) {
                selected.add(cell);
            }
            ++index;
            if (stop) {
                break;
            }
        }
        java.lang.String mode = ((java.lang.String) (this.arguments.get(1).evaluate()));
        if (TEXTS[0].equalsIgnoreCase(mode)) {
            return this.sumValues(selected);
        }
        if (TEXTS[3].equalsIgnoreCase(mode)) {
            return this.averageValues(selected);
        }
        if (TEXTS[2].equalsIgnoreCase(mode)) {
            return this.findMinimum(selected);
        }
        return TEXTS[1].equalsIgnoreCase(mode) ? this.findMaximum(selected) : null;
    }

    // decodes the string table
    static {
        java.lang.String[] encoded = { "", "", "", "", "", "", "", "" };
        java.lang.String[] decoded = new java.lang.String[8];
        for (int entry = 0; entry < decoded.length; ++entry) {
            char[] chars = encoded[entry].toCharArray();
            int length = chars.length;
            int pos = 0;
            while (length > pos) {
                chars[pos] = ((char) ((chars[pos]) ^ (((char) (pos % 5)) != '\u0000' ? ((char) (pos % 5)) != '\u0001' ? ((char) (pos % 5)) != '\u0002' ? ((char) (pos % 5)) != '\u0003' ? '\u004e' : '\u0052' : '\u004b' : '#' : '[')));
                ++pos;
            }
            decoded[entry] = new String(chars).intern();
        }
        TEXTS = decoded;
    }
}
