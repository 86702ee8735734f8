/*
 * Evaluates a range operation between two sub-expressions and renders it as text. calculate
 * evaluates both operands, and when exactly one of them is a List it applies ValueUtil.range to
 * each element against the other operand, keeping the operands in their order. In every other case
 * it ranges the two values directly. A missing left operand makes the operator yield its right
 * operand alone, while a missing right operand raises EvalException with a message from keys,
 * which the static initializer fills at class load.
 */
package bios.report.hazelnut;

import java.util.List;

public class RangeOperator extends Expression {

    public RangeOperator() {
        // Priority 10; RemainderOperator sets 11.
        this.precedence = 10;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    @Override
    public Object calculate() {
        // Read once, so the whole loop below runs under a single value of the flag.
        boolean shouldBreak = SubtractOperator.breakEarly;
        if (this.right == null)
            throw new EvalException(keys[0]);
        if (this.left == null)
            return this.right.calculate();
        Object ll = this.left.calculate();
        Object rr = this.right.calculate();
        List listOfAssignables = null;
        Object constOperand = null;
        // right is true when the list is the left operand, so ValueUtil.range keeps each list
        // element as its first argument and the operand order is kept.
        boolean right = true;
        if ((ll instanceof List) && (!(rr instanceof List))) {
            listOfAssignables = (List) ll;
            constOperand = rr;
            right = true;
        } else if ((!(ll instanceof List)) && (rr instanceof List)) {
            listOfAssignables = (List) rr;
            constOperand = ll;
            right = false;
        }
        // When both sides are lists, or neither is, listOfAssignables stays null and the plain
        // range at the end is used.
        if (listOfAssignables != null) {
            int size = listOfAssignables.size();
            for (int i = 0; i < size; i++) {
                Object o = listOfAssignables.get(i);
                // with shouldBreak set, every handled element is also replaced in the list and the loop stops after it
                if (o instanceof Assignable) {
                    Assignable a = (Assignable) o;
                    // Writes the ranged value into the element itself; without shouldBreak the
                    // continue skips the list replacement, so the same element object stays in the
                    // list.
                    a.assign(right ? ValueUtil.range(a, constOperand) : ValueUtil.range(constOperand, a));
                    if (!shouldBreak) continue;
                }
                if (o instanceof FunctionRow) {
                    FunctionRow fram = (FunctionRow) o;
                    fram.setResult(right ? ValueUtil.range(fram, constOperand) : ValueUtil.range(constOperand, fram));
                    if (!shouldBreak) continue;
                }
                // Example with shouldBreak false, the list [x, 5] on the left (x Assignable) and 3
                // on the right: x is assigned range(x, 3) and slot 1 becomes range(5, 3); the list
                // is changed in place and then returned.
                listOfAssignables.set(i, right ? ValueUtil.range(o, constOperand) : ValueUtil.range(constOperand, o));
                // With shouldBreak set, only index 0 is processed.
                if (shouldBreak) break;
            }
            return listOfAssignables;
        } else
            return ValueUtil.range(ll, rr);
    }

    @Override
    public String toText(int format) {
        if (this.right == null)
            throw new EvalException(keys[0]);
        if (this.left == null)
            return this.right.toText(format);
        // Format 0 puts keys[1] before the two operand texts; any other format joins the operand
        // texts with nothing between them.
        return (format == 0)
                ? (keys[1] + (this.left.toText(format) + "" + this.right.toText(format))
                + "")
                : (("" + this.left.toText(format) + "" + this.right.toText(format) + ""));
    }

    private static final String[] keys;

    static {
        // Each pass XORs the characters of s with a mask picked by position mod 5 and stores the
        // result in k[ki]. State -1 fills k[0] and switches to state 0, whose pass fills k[1],
        // publishes the array as keys and leaves the loop.
        String[] k = new String[2];
        int ki = 0;
        String s = "";
        int state = -1;
        while (true) {
            int last = state;
            char[] ca = s.toCharArray();
            int cai = 0;
            for (int cail = ca.length; cai < cail; cai++) {
                char c = ca[cai];
                switch (cai % 5) {
                    case 0:
                        c ^= '=';
                        break;
                    case 1:
                        c ^= 'P';
                        break;
                    case 2:
                        c ^= '%';
                        break;
                    case 3:
                        c ^= 29;
                        break;
                    default:
                        c ^= 'j';
                        break;
                }
                ca[cai] = c;
            }
            String key = String.valueOf(ca).intern();
            switch (last) {
                case 0:
                    k[ki] = key;
                    keys = k;
                    break;
                default:
                    k[ki] = key;
                    ki = 1;
                    s = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }
}
