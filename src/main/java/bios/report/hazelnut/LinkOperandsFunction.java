package bios.report.hazelnut;

public class LinkOperandsFunction extends Function
{
	private static final String[] messages={"","","","",""};static{for(int k=0;k<messages.length;k++){char[] chars=messages[k].toCharArray();for(int i=0;i<chars.length;i++){chars[i]=(char)(chars[i]^"v+\u0006\n\u001d".charAt(i%5));}messages[k]=new String(chars).intern();}}
	@Override
	public Object calculate()
	{
		if(arguments.size()<2)throw new EvalException(messages[3]);
		ExpressionParser left=arguments.get(0);
		Object l=ValueUtil.unwrap(left.evaluate());
		if(l==null)return null;
		if(!(l instanceof String))throw new EvalException(messages[1]);
		ExpressionParser right=arguments.get(1);
		Object r=ValueUtil.unwrap(right.evaluate());
		if(r==null)return r;
		if(!(r instanceof String))throw new EvalException(messages[2]);

		Object startPoint=null;
		if(arguments.size()>2){
			startPoint=ValueUtil.unwrap(arguments.get(2).evaluate());
			if(!ValueUtil.isNumber(startPoint))throw new EvalException(messages[0]);
		}
		int from=0;
		if(startPoint!=null)from=ValueUtil.toInt(startPoint);
		String text=(String)l;
		String searching=(String)r;
		Object findLast=null;
		if(arguments.size()>3){
			findLast=ValueUtil.unwrap(arguments.get(3).evaluate());
			if(!ValueUtil.isNumber(findLast))throw new EvalException(messages[4]);
		}
		int searchLast=0;
		if(findLast!=null)searchLast=ValueUtil.toInt(findLast);
		if(from>=text.length())return "";
		if(searchLast==0)return ValueUtil.valueOf(text.indexOf(searching,from));
		if(searchLast==1)return ValueUtil.valueOf(text.lastIndexOf(searching,from));
		return ValueUtil.valueOf(text.indexOf(searching,from));
	}
}
