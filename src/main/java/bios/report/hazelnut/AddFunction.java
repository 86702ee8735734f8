/*
 * Evaluates a binary operator node by calculating its left and right subtrees and combining them
 * with ValueUtil.add. When exactly one side is a List, the other value is added to each element
 * and the same list comes back changed in place. toText renders both operands in a form chosen by
 * the mode argument. A missing operand makes both calculate and toText throw EvalException before
 * either side is evaluated.
 */
package bios.report.hazelnut;

import java.util.List;

public class AddFunction extends Expression {

    public AddFunction() {
        precedence = 10;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    @Override
    public Object calculate() {
        if (left == null) {
            throw new EvalException(messages[1]);
        }
        if (right == null) {
            throw new EvalException(messages[0]);
        }
        Object obj = left.calculate();
        Object obj1 = right.calculate();
        Object obj2 = null;
        List list = null;
        // The element-wise path runs only when exactly one side is a List. Two lists or two
        // non-lists fall through to a single ValueUtil.add of the pair.
        if (obj instanceof List && !(obj1 instanceof List)) {
            list = (List) obj;
            obj2 = obj1;
        }
        else if (!(obj instanceof List) && obj1 instanceof List) {
            list = (List) obj1;
            // With the list on the right, the scalar is still passed second to each add, so the
            // list element is always the first operand.
            obj2 = obj;
        }
        if (list != null) {
            int i = 0;
            for (int j = list.size(); i < j;) {
                Object obj3 = list.get(i);
                // Assignable and FunctionRow entries stay in the list and take the sum through
                // their own setters. Any other entry is replaced in its slot by the sum. The list
                // returned is the very object one operand produced.
                if (obj3 instanceof Assignable) {
                    Assignable assignable = (Assignable) obj3;
                    assignable.assign(ValueUtil.add(assignable, obj2));
                }
                else
                    if (obj3 instanceof FunctionRow) {
                        FunctionRow functionrow = (FunctionRow) obj3;
                        functionrow.setResult(ValueUtil.add(functionrow, obj2));
                    }
                    else {
                        list.set(i, ValueUtil.add(obj3, obj2));
                    }
                i++;
            }

            return list;
        }
        else {
            return ValueUtil.add(obj, obj1);
        }
    }

    @Override
    public String toText(int i) {
        if (left == null) {
            throw new EvalException(messages[1]);
        }
        if (right == null) {
            throw new EvalException(messages[0]);
        }
        // Mode 0 puts messages[2] before the rendered operands. Every other mode joins the
        // operands with no prefix.
        if (i == 0) {
            return (new StringBuffer(messages[2])).append(left.toText(i)).append("").append(right.toText(i)).append("").toString();
        }
        else {
            return (new StringBuffer("")).append(left.toText(i)).append("").append(right.toText(i)).append("").toString();
        }
    }

    private static final String messages[];

    static {
        messages = new String[] {
            decode(""), decode(""), decode("")
        };
    }

    // Strings are stored XOR-masked with a five-value repeating key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
