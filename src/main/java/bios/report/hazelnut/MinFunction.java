/*
 * Evaluates its first argument and unwraps the result, returning any non-list value unchanged. For
 * a List, it scans the entries and keeps one, chosen by ValueUtil.compare against each later
 * non-null entry. toText renders that same first argument with a mode-dependent prefix. Both
 * methods need at least one non-null argument and throw EvalException otherwise.
 */
package bios.report.hazelnut;

import java.util.List;

public class MinFunction extends Function {

    public MinFunction() {
    }

    @Override
    public Object calculate() {
        if (arguments.size() == 0) {
            throw new EvalException(messages[3]);
        }
        ExpressionParser expressionparser = arguments.get(0);
        if (expressionparser == null) {
            throw new EvalException(messages[0]);
        }
        // The argument is unwrapped before the List check, so a wrapped list is scanned like a
        // plain one.
        Object obj = ValueUtil.unwrap(expressionparser.evaluate());
        Object obj1 = null;
        if (obj instanceof List) {
            List list = (List) obj;
            int i = 0;
            for (int j = list.size(); i < j;) {
                Object obj2 = ValueUtil.unwrap(list.get(i));
                // Null entries are skipped, so an empty or all-null list yields null, and [null,
                // x] yields x.
                if (obj2 != null) {
                    // The first non-null entry seeds the result in unwrapped form. A later entry
                    // replaces it when compare(kept, entry) is negative, and it is then stored as
                    // the raw list entry.
                    if (obj1 == null) {
                        obj1 = obj2;
                    } else if (ValueUtil.compare(obj1, obj2) < 0) {
                        obj1 = list.get(i);
                    }
                }
                i++;
            }

        } else {
            // A non-list argument, null included, is returned as is.
            obj1 = obj;
        }
        return obj1;
    }

    @Override
    public String toText(int i) {
        if (arguments.size() == 0) {
            throw new EvalException(messages[3]);
        }
        ExpressionParser expressionparser = arguments.get(0);
        if (expressionparser == null) {
            throw new EvalException(messages[0]);
        }
        // Mode 0 uses the messages[2] prefix and other modes use messages[1]. The argument
        // supplies its own formatResult text for the same mode.
        if (i == 0) {
            return messages[2] + expressionparser.formatResult(i) + "";
        }
        else {
            return messages[1] + expressionparser.formatResult(i) + "";
        }
    }

    private static final String messages[];

    static {
        messages = new String[] {
            decode(""), decode(""), decode(""), decode("")
        };
    }

    // Strings are stored XOR-masked with a five-value repeating key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
