/*
 * Evaluates a remainder between two sub-expressions and renders it as text. When the left value is
 * a List and the right value is not, ValueUtil.remainder is applied to each element with the right
 * value as the second operand. Every other combination goes to ValueUtil.remainder as a plain
 * pair. Missing operands raise EvalException with messages from STRINGS, which the static
 * initializer decodes at class load.
 */
package bios.report.hazelnut;

import java.util.List;

public class RemainderOperator extends Expression {
    private static final String[] STRINGS;
    {
        // Instance initializer, so every construction sets priority 11, one above RangeOperator.
        precedence = 11;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    @Override
    public Object calculate() {
        // Read once; when set, only the first list element is processed, and that element is
        // updated both inside the object and in the list.
        boolean areaCalcMode = SubtractOperator.breakEarly;
        if (left == null) {
            throw new EvalException(STRINGS[2]);
        }

        if (right == null) {
            throw new EvalException(STRINGS[0]);
        }

        Object leftVal = left.calculate();
        Object rightVal = right.calculate();

        List listVal = null;
        Object valueVal = null;
        // Unlike RangeOperator, a list on the right side only is not spread over; it goes to the
        // plain call below.
        if (leftVal instanceof List && !(rightVal instanceof List)) {
            listVal = (List) leftVal;
            valueVal = rightVal;
        }

        if (listVal != null) {
            for (int i = 0, ii = listVal.size(); i < ii; i++) {
                Object item = listVal.get(i);
                // break handled leaves the labelled block and skips listVal.set, so an Assignable
                // or FunctionRow element stays in the list with its new value held inside it.
                handled: {
                    if (item instanceof Assignable) {
                        Assignable assignable = (Assignable) item;
                        assignable.assign(ValueUtil.remainder(assignable, valueVal));
                        if (!areaCalcMode) {
                            break handled;
                        }
                    }
                    if (item instanceof FunctionRow) {
                        FunctionRow fr = (FunctionRow) item;
                        fr.setResult(ValueUtil.remainder(fr, valueVal));
                        if (!areaCalcMode) {
                            break handled;
                        }
                    }
                    // Plain elements are replaced in place; for example, [7, 9] with 4 becomes
                    // [remainder(7, 4), remainder(9, 4)] in the same list object.
                    listVal.set(i, ValueUtil.remainder(item, valueVal));
                }
                if (areaCalcMode) {
                    break;
                }
            }
            return listVal;

        } else {
            return ValueUtil.remainder(leftVal, rightVal);
        }
    }

    @Override
    public String toText(int format) {
        if (left == null) {
            throw new EvalException(STRINGS[2]);
        }

        if (right == null) {
            throw new EvalException(STRINGS[0]);
        }

        if (format == 0) {
            // Format 0 gives infix text, for example (a%b) for operands a and b; other formats put
            // STRINGS[1] before the comma-separated operands and close with a parenthesis.
            return new StringBuffer("(").append(left.toText(format)).append("%").append(right.toText(format)).append(")").toString();
        }

        return new StringBuffer(STRINGS[1]).append(left.toText(format)).append(",").append(right.toText(format)).append(")").toString();
    }

    /* Decodes the message table, one entry per pass */
    static {
        // mode -1 fills arr[0], then mode 0 fills arr[1], then mode 1 fills arr[2] and leaves the
        // loop; each pass sets index, key and mode for the next one.
        int mode = -1; String[] arr = new String[3]; int index = 0; String key = "\u6c0a\u4f77\u64e2\u4f1a\u7f61\u5c59\u53dd\u64e2\u4f1a\u652b";
        decode:
        while (true) {
            char[] inVal = key.toCharArray();
            for (int i = 0; i < inVal.length; i++) {
                // XOR is its own inverse, so applying the same position-based mask again restores
                // the input.
                inVal[i] = (char) (inVal[i] ^ (i % 5 == 0 ? 72 : i % 5 == 1 ? 46 : i % 5 == 2 ? 47 : i % 5 == 3 ? 70 : 91));
            }
            arr[index] = new String(inVal).intern();
            switch (mode) {
                case 0: index = 2; key = "\u6c0a\u4f77\u64e2\u4f1a\u7f61\u5c59\u5dc8\u64e2\u4f1a\u652b"; mode = 1; continue;
                case 1: break decode;
                default: index = 1; key = ""; mode = 0; continue;
            }
        }
        // Assigned once, after the loop, because STRINGS is a static final field.
        STRINGS = arr;
    }
}
