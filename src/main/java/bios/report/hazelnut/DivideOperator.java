/*
 * A division node that computes ValueUtil.divide of its two operands. When the left operand
 * evaluates to a List and the right one does not, every element of the list is divided in place
 * and the same list is returned. Assignable elements take the quotient through assign, FunctionRow
 * elements through setResult, and other elements are replaced by the quotient. toText renders both
 * operands, and with flag 0 puts messages[2] before them.
 */
package bios.report.hazelnut;

import java.util.List;

public class DivideOperator
    extends Expression
{

	/**
	 * messages[0] is the error for a missing left operand, messages[1] for a missing right
	 * operand, and messages[2] is the prefix used by toText for flag 0.
	 */
	private static final String[] messages;
	
	static {
		// Three passes, each XORing with the five position keys: the first fills slot 0, the
		// second slot 1, and the third slot 2 and then ends.
		String[] ENCODED = new String[3];
		int index = -1;
		for (String encoded = ""; true; encoded = "") {
			char[] chars = encoded.toCharArray();
			int size = chars.length;
			for (int i = 0; i < size; i++) {
				char c = chars[i];
				int j = i % 5;
				switch(j) {
					case 0: j = 27; 
							break;
					case 1: j = 124;
							break;
					case 2: j = 72;
							break;
					case 3: j = 26;
							break;
					default: j = 10;
				}
				chars[i] = (char) (c ^ j);
			}
			String decodedStr = new String(chars).intern();
			
			switch(index) {
				case 0: ENCODED[1] = decodedStr; index = 1; encoded = ""; continue;
				case 1: ENCODED[2] = decodedStr; break;
				
				default: ENCODED[0] = decodedStr; index = 0; encoded = ""; continue;
			}
			break;
		}
		
		messages = ENCODED;
	}
	
    public DivideOperator()
    {
        // 11 is LEVEL_11 in Expression.
        precedence = 11;
    }

    /**
     * 确定计算的结果是否为常量
     */
    @Override
    public boolean isConstant()
    {
        return true;
    }

    @Override
    public Object calculate()
    {
		// When SubtractOperator.breakEarly is true, only the first list element is divided; the
		// others stay as they were, yet the list is still returned.
		boolean useBestMatch = SubtractOperator.breakEarly;
		
        if(left == null)
        {
            throw new EvalException(messages[0]);
        }
        if(right == null)
        {
            throw new EvalException(messages[1]);
        }
        Object a0 = left.calculate();
        Object a1 = right.calculate();
        List target = null;
        Object op = null;
        // When both operands are lists, or only the right one is, no per-element work is done and
        // ValueUtil.divide gets both values whole.
        if(a0 instanceof List && !(a1 instanceof List))
        {
            target = (List) a0;
            op = a1;
        }
        if(target != null)
        {
            int i = 0;
            for(int size = target.size(); i < size; i++)
            {
                Object a = target.get(i);
                boolean hanleAsNull = false;
                {
                    if(a instanceof Assignable)
                    {
                        Assignable ev = (Assignable) a;
                        // The Assignable itself is passed as the dividend and receives the
                        // quotient, so no element slot in the list is replaced.
                        ev.assign(ValueUtil.divide(ev, op));
                        hanleAsNull = true;
                    }
                    else
                    if(a instanceof FunctionRow)
                    {
                        FunctionRow fr = (FunctionRow) a;
                        fr.setResult(ValueUtil.divide(fr, op));
                        hanleAsNull = true;
                    }
                }
                if(!hanleAsNull)
                {
                    target.set(i, ValueUtil.divide(a, op));
                }
				if(useBestMatch)
				{
					break;
				}
            }

            // The list returned is the left operand's own list, changed in place, so anything else
            // holding it sees the quotients.
            return target;
        } else
        {
            return ValueUtil.divide(a0, a1);
        }
    }

    @Override
    public String toText(int i)
    {
        if(left == null)
        {
            throw new EvalException(messages[0]);
        }
        if(right == null)
        {
            throw new EvalException(messages[1]);
        }
        // Checks for both operands happen before either side is rendered.
        return i == 0 ? new StringBuffer(messages[2])
                        .append(left.toText(i))
                        .append("")
                        .append(right.toText(i))
                        .append("").toString() : new StringBuffer("")
                                                                                             .append(left.toText(i))
                                                                                             .append("")
                                                                                             .append(right.toText(i))
                                                                                             .append("").toString();
    }
}
