/*
 * Evaluates a containment test between two operand expressions and yields a Boolean. When the
 * right operand evaluates to a List, a non-list left operand must equal at least one right item,
 * and a List left operand needs every one of its items matched somewhere in the right list;
 * otherwise the two values are compared directly. Both operands are unwrapped with ValueUtil
 * before comparison, and equality is decided by ValueUtil.isEqual. Error texts come from a static
 * table filled once when the class loads.
 */
package bios.report.hazelnut;

import java.util.List;

public class ContainsFunction extends Expression {

    /**
     * Construct a ContainsFunction
     */
    public ContainsFunction() {
        this.precedence = 7;
    }

    /**
     * Always returns true.
     * 
     * @return true
     */
    @Override
    public boolean isConstant() {
        return true;
    }

    /**
     * Calculate the result.
     * 
     * @return a Boolean object representing the true or false.
     */
    @Override
    public Object calculate() {

        // The left operand is checked and evaluated before the right one is checked, so a missing
        // right operand is only reported after the left expression has already run.
        if (this.left == null) {
            throw new EvalException(bios.report.hazelnut.ContainsFunction.MESSAGES[1]);
        }

        Object left = ValueUtil.unwrap(this.left.calculate());

        if (this.right == null) {
            throw new EvalException(bios.report.hazelnut.ContainsFunction.MESSAGES[0]);
        }

        Object right = ValueUtil.unwrap(this.right.calculate());

        int i;
        int size;
        // Example: left [1, 2] with right [2, 3, 1] gives TRUE; left [1, 4] stops at 4 and gives
        // FALSE.
        if (right instanceof List) {
            List rlist = (List) right;

            if (left instanceof List) {
                List llist = (List) left;

                // Every item of the left list must be found in the right list
                int m = llist.size();
                // Each left item is scanned against the whole right list, so duplicate left items
                // may match the same right item; an empty left list skips the loop and yields
                // TRUE.
                Object item = null;
                boolean found = false;

                for (int n = 0; n < m; n++) {
                    found = false;
                    item = llist.get(n);
                    size = rlist.size();
                    for (i = 0; i < size; i++) {

                        if (ValueUtil.isEqual(item, rlist.get(i))) {
                            found = true;
                            break;
                        }
                    }

                    if (found == false) {
                        return Boolean.FALSE;
                    }
                }

                return Boolean.TRUE;
            } else {
                // A scalar left operand against an empty right list yields FALSE.
                size = rlist.size();
                for (i = 0; i < size; i++) {
                    if (ValueUtil.isEqual(left, rlist.get(i))) {
                        return Boolean.TRUE;
                    }
                }

                return Boolean.FALSE;
            }
        } else {
            // When the right value is not a List, even a List on the left is compared as one whole
            // value.
            if (ValueUtil.isEqual(left, right)) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        }
    }

    /**
     * Not supported for this expression; always throws.
     * 
     * @param indentation
     *            the number of space to be added.
     * 
     * @return never returns normally
     */
    @Override
    public String toText(int indentation) {
        throw new EvalException(bios.report.hazelnut.ContainsFunction.MESSAGES[2]);
    }

    private static final String[] MESSAGES;

    /**
     * Fill in the message table.
     */
    static {
        // Each slot is produced by XOR-ing the characters of a string with a key chosen by
        // position, interning the result and storing it at the current counter index.
        String[] strings = new String[3];
        String[] ptr = strings;
        String tmpstr = "";
        int counter = 0;
        int state = -1;
        while (true) {
            char[] chars = tmpstr.toCharArray();
            int length = chars.length;
            for (int x = 0; x < (length = length); x++) {
                int key;
                // The key repeats every five characters, cycling by index modulo 5.
                switch (x % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 94;
                    break;
                }
                chars[x] = (char) (chars[x] ^ key);
            }
            tmpstr = new String(chars).intern();
            // State -1 fills slot 0 and each later pass fills the next slot; the final state
            // publishes the filled array to MESSAGES and leaves the loop.
            switch (state) {
            default:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 1;
                tmpstr = "";
                state = 0;
                continue;
            case 0:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 2;
                tmpstr = "";
                state = 1;
                continue;
            case 1:
                ptr[counter] = tmpstr;
                MESSAGES = strings;
            }
            break;
        }
    }

}
