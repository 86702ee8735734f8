/*
 * Expression node whose value is the result of the report context's pollPending, unwrapped. It
 * reports that it cannot be optimized. Its text form is a fixed constant for language 0 and empty
 * for any other code.
 */
package bios.report.hazelnut;

import bios.report.engine.ReportContext;

public class ValueNode extends   Expression {

	@Override
	public String toText(int current) {
		if (current == 0) {
			return text;
		}
		return "";
	}

	private ReportContext context;
	/**
	 * Built once by the static block below, with each character XORed with a key chosen by its
	 * position modulo 5.
	 */
	private static final String text;
	public ValueNode(ReportContext context) {
		this.context =  context;
	}

	@Override
	public Object calculate() {
		return ValueUtil.unwrap(context.pollPending());
	}
	@Override
	protected boolean canOptimized() {
		return false;
	}
	// decode the text constant
	static{char[] chars="".toCharArray();int length=chars.length;for(int pos=0;length>pos;pos++){char ch=chars[pos];int slot=pos%5;
	int key=0;
	switch(slot){
	case 0:
		key=96;
		break;
	case 1:
		key=108;
		break;
	case 2:
		key=62;
		break;
	case 3:
		key=25;
		break;
	case 4:
		key=123;
		break;
	}
chars[pos]=(char)(((int)ch^key));}
String decoded=new String(chars);decoded=decoded.intern();text=decoded;}
}
