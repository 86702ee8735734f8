/*
 * Sums numeric values from the first argument, which may be a List or a single value wrapped into
 * a one-element list. An optional second argument acts as a condition. When it is present,
 * Formats.prepare is called with the scope and the values, and the condition is evaluated once per
 * element; elements for which it is not TRUE are skipped. toText renders the call as text, with
 * one layout for debugMode 0 and another that strips two decoded patterns from the condition's
 * text.
 */
package bios.report.hazelnut;

import java.util.ArrayList;
import java.util.List;

public class SumFunction extends Function {
    private final static String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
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
                    key = 88;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public Object calculate() {
        int flag = ModeFlags.value;
        if (arguments.size() == 0)
            throw new EvalException(STRINGS[4]);

        ExpressionParser param1 = arguments.get(0);
        // A null first argument is rejected with its own message, separate from the empty-argument
        // case.
        if (param1 == null) throw new EvalException(STRINGS[10]);

        ExpressionParser param2 = null;
        // param2 stays null for a one-argument call, which turns off both the prepare step and the
        // per-element check.
        if (arguments.size() > 1) param2 = arguments.get(1);

        // param1 의 값이 리스트인 경우와 아닌 경우가 있음.
        Object param1Obj = ValueUtil.unwrap(param1.evaluate());
        List<Object> objects;
        if (param1Obj instanceof List && flag == 0)
            objects = (List) param1Obj;
        else{
            objects = new ArrayList<Object>();
            objects.add(param1Obj);
        }
        // Called once, before the loop, and only when a condition exists.
        if (param2 != null) Formats.prepare(scope, objects);

        double result = 0d;
        for (int i=0; i<objects.size(); i++){
            // param2 가 없으면 모든 값에 대해, param2 가 최종 결과가 true 인 경우에 대해 아래 부분을 수행한다.
            if (param2 != null) {
                // The condition is re-evaluated for each index but is given no index here, so any
                // per-element difference must come from state outside this loop.
                Object param2Obj = ValueUtil.unwrap(param2.evaluate());
                // A non-Boolean result, including null, aborts the whole sum instead of skipping
                // the element.
                if (!(param2Obj instanceof Boolean)) {
                    throw new EvalException(STRINGS[11]);
                } else if (!Boolean.TRUE.equals(param2Obj)) {
                    if (flag != 0) break;
                    continue;
                }
            }
            Object obj = ValueUtil.unwrap(objects.get(i));
            if (obj != null){
                double val = ValueUtil.toDouble(obj);
                result += val;
            }
            if (flag != 0) break;
        }

        // Always returns a Double, which is 0.0 for an empty list or when no element passes the
        // condition.
        return new Double(result);
    }

    @Override
    public String toText(int debugMode) {
        if (arguments.size() == 0)
            throw new EvalException(STRINGS[4]);

        ExpressionParser argument1 = arguments.get(0);
        if (argument1 == null) throw new EvalException(STRINGS[10]);

        ExpressionParser argument2 = null;
        if (arguments.size() > 1) argument2 = arguments.get(1);

        // Mode 0 appends the pieces into a buffer; any other mode picks one of two templates
        // depending on whether a condition argument exists.
        if (debugMode == 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(STRINGS[3]);
            sb.append(argument1.formatResult(debugMode));
            if (argument2 != null) {
                sb.append(STRINGS[7]).append(argument2.formatResult(debugMode)).append(STRINGS[8]);
            }
            sb.append("");
            return sb.toString();
        } else {
            if (argument2 == null) {
                return STRINGS[6] + argument1.formatResult(debugMode) + "";
            } else {
                return STRINGS[9] + argument1.formatResult(debugMode) + STRINGS[5] + stripPatterns(argument2.formatResult(debugMode)) + STRINGS[2];
            }
        }
    }

    /**
     * replaceAll treats both decoded strings as regular expressions, removing every match of the
     * first and then every match of the second.
     */
    private String stripPatterns(String exp){
        String patt1 = STRINGS[1];
        String patt2 = STRINGS[0];
        return exp.replaceAll(patt1, "").replaceAll(patt2, "");
    }

}
