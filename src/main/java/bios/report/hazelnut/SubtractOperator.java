package bios.report.hazelnut;

import java.util.List;

public class SubtractOperator extends Expression
{
	public static boolean breakEarly;

	public SubtractOperator() {
		precedence=10;
	}

	@Override
	public boolean isConstant()
	{
		return true;
	}

	private static final String[] messages={"","",""};static{for(int k=0;k<messages.length;k++){char[] chars=messages[k].toCharArray();for(int i=0;i<chars.length;i++){chars[i]=(char)(chars[i]^"v\u00035\u0013m".charAt(i%5));}messages[k]=new String(chars).intern();}}

    @Override
	public Object calculate()
	{
		boolean original=breakEarly;
		if(right==null)throw new EvalException(messages[0]);
		if(left==null)return ValueUtil.negate(right.calculate());
		Object left=this.left.calculate();
		Object right=this.right.calculate();
		List values=null;
		Object excel=null;
		if(left instanceof List&&!(right instanceof List)){
			values=(List)left;
			excel=right;
		}
		if(values!=null){
			int n=values.size();
			for(int i=0;i<n;i++){
				Object item=values.get(i);
				if(item instanceof Assignable){
					Assignable ass=(Assignable)item;
					ass.assign(ValueUtil.subtract(ass,excel));
					if(!original)continue;
				}
				if(item instanceof FunctionRow){
					FunctionRow fr=(FunctionRow)item;
					fr.setResult(ValueUtil.subtract(fr,excel));
					if(!original)continue;
				}
				values.set(i,ValueUtil.subtract(item,excel));
				if(original)break;
			}
			return values;
		}
		return ValueUtil.subtract(left,right);
	}
	
	@Override
	public String toText(int level)
	{
		if(right==null)throw new EvalException(messages[0]);
		if(left==null)return new StringBuffer(messages[1]).append(right.toText(level))
		.append("").toString();
		if(level==0)return new StringBuffer(messages[2]).append(left.toText(level)).append("").append(
			right.toText(level)).append("").toString();
		return new StringBuffer("").append(left.toText(level)).append("").append(right.toText(
			level)).append("").toString();
	}
}
