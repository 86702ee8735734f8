/*
 * Logical negation operator node. It evaluates its right operand, requires a Boolean after
 * unwrapping and returns the opposite Boolean. toText places a prefix before the operand's text,
 * choosing between two prefixes by whether the line index is zero.
 */
package bios.report.hazelnut;

public class NotFunction extends Expression {

    {
        // This instance initializer sets precedence to 13 for every instance, before any
        // constructor body runs.
        precedence = 13;
    }

	@Override
	public Object calculate() {
        // Only the right operand is used; a missing operand is an error both here and in toText.
        if (right == null) {
            throw new EvalException(msg[1]);
        }
        Object val = ValueUtil.unwrap(right.calculate());
        // TRUE gives FALSE and FALSE gives TRUE; a null or non-Boolean operand, such as a number,
        // raises the error.
        if (val instanceof Boolean) {
            return Boolean.TRUE.equals(val) ? Boolean.FALSE : Boolean.TRUE;
        } else {
            throw new EvalException(msg[3]);
        }
	}

	@Override
	public String toText(int lineIndex) {
        if (right == null) {
            throw new EvalException(msg[1]);
        }
        if (lineIndex == 0) {
            // The operand is rendered with toText for the same line index, not with formatResult.
            return new StringBuilder(msg[2]).append(right.toText(lineIndex)).append("").toString();
        }
        else {
            return new StringBuilder(msg[0]).append(right.toText(lineIndex)).append("").toString();
        }
	}
    /**
     * Built once at class load; index 1 is thrown for a missing operand, index 3 for a non-Boolean
     * operand, and indices 2 and 0 are the text prefixes.
     */
    private static final String[] msg;
    static {
        char[] ca;
        String[] tmps = new String[4];

        String o = "";
        int i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 37 : ((i%5)== 1 ? 85 : ((i%5)== 2 ? 87 : ((i%5)== 3 ? 22 : 115)))));
        }
        String tmp = (new String(ca)).intern();
        tmps[0] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 37 : ((i%5)== 1 ? 85 : ((i%5)== 2 ? 87 : ((i%5)== 3 ? 22 : 115)))));
        }
        tmp = (new String(ca)).intern();
        tmps[1] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 37 : ((i%5)== 1 ? 85 : ((i%5)== 2 ? 87 : ((i%5)== 3 ? 22 : 115)))));
        }
        tmp = (new String(ca)).intern();
        tmps[2] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 37 : ((i%5)== 1 ? 85 : ((i%5)== 2 ? 87 : ((i%5)== 3 ? 22 : 115)))));
        }
        tmp = (new String(ca)).intern();
        tmps[3] = tmp;

        msg = tmps;
    }
}
