/*
 * Evaluates a logical OR of two operands that must both be Boolean, and renders the expression as
 * text in one of two layouts. calculate first checks that both operands exist, then evaluates the
 * left one and returns TRUE without evaluating the right one when the left is TRUE. Otherwise the
 * right operand's Boolean becomes the result. toText builds an infix form for engine 0 and a
 * prefix form for any other engine, taking the operator texts from the same array as the error
 * messages.
 */
package bios.report.hazelnut;

public class LogicalOrOperator extends Expression {
    {
        // Instance initializer, so every instance gets precedence 2 whichever constructor runs.
        this.precedence=2;
    }

    @Override
    public boolean isConstant() {
        // Reported as constant whatever the operands are.
        return true;
    }

    @Override
    public Object calculate() {
        try {
            if(this.left==null) {
                throw new EvalException(errorMessages[0]);
            }
        } catch(EvalException x) {
            throw x;
        }
        try {
            if(this.right==null) {
                throw new EvalException(errorMessages[3]);
            }
        } catch(EvalException x) {
            throw x;
        }

        // unwrap runs before the type test, so a wrapped Boolean is accepted; a non-Boolean left
        // value fails with entry 1 before the right side is evaluated.
        Object result1=ValueUtil.unwrap(this.left.calculate());
        try {
            if(result1 instanceof Boolean) {
                try {
                    // Short-circuit: TRUE OR anything is TRUE without evaluating the right
                    // operand, so errors the right side would raise never occur.
                    if(Boolean.TRUE.equals(result1)) {
                        return Boolean.TRUE;
                    }
                } catch(EvalException x) {
                    throw x;
                }
                Object result2=ValueUtil.unwrap(this.right.calculate());
                try {
                    if(result2 instanceof Boolean) {
                        // The left value is FALSE here, so the right Boolean is the answer: FALSE
                        // OR TRUE gives TRUE, FALSE OR FALSE gives FALSE, and FALSE OR a number
                        // fails with entry 2.
                        return result2;
                    }
                } catch(EvalException x) {
                    throw x;
                }
                throw new EvalException(errorMessages[2]);
            } else {
                throw new EvalException(errorMessages[1]);
            }
        } catch(EvalException x) {
            throw x;
        }
    }

    @Override
    public String toText(int engine) {
        try {
            if(this.left==null) {
                throw new EvalException(errorMessages[0]);
            }
        } catch(EvalException x) {
            throw x;
        }
        try {
            if(this.right==null) {
                throw new EvalException(errorMessages[3]);
            }
        } catch(EvalException x) {
            throw x;
        }
        try {
            // Engine 0 puts entry 5 between the two operand texts; any other engine puts entry 4
            // in front of both with nothing between them.
            if(engine==0) {
                return new StringBuffer("").append(left.toText(engine)).append(errorMessages[5]).append(right.toText(engine)).append("").toString();
            } else {
                return new StringBuffer(errorMessages[4]).append(left.toText(engine)).append("").append(right.toText(engine)).append("").toString();
            }
        } catch(EvalException x) {
            throw x;
        }
    }

    private static final String[] errorMessages;

    // Decodes the messages and operator texts at class-load time.
    static {
        // step starts at -1, so the default branch fills entry 0; steps 0 to 4 then fill entries 1
        // to 5 in order, and step 4 publishes the array and leaves the loop. Each string is XORed
        // character by character with one of five keys cycling by position modulo 5.
        String[] messages = new String[6];
        String[] target = messages;
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ 108);
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ 56);
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ 52);
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ 97);
                        break;
                    default:
                        chars[i] = (char) (chars[i] ^ 116);
                }
            }
            String decoded = new String(chars).intern();
            switch (step) {
                case 0:
                    target[index] = decoded;
                    target = messages;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = messages;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    target = messages;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    target[index] = decoded;
                    target = messages;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                case 4:
                    target[index] = decoded;
                    errorMessages = messages;
                    break;
                default:
                    target[index] = decoded;
                    target = messages;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }

}
