/*
 * Returns a new random UUID string on each call. If the first argument evaluates to false, the
 * hyphens are removed, turning the 36-character form into 32 hex digits.
 */
package bios.report.hazelnut;

import java.util.UUID;

public class UuidFunction extends Function {

	public UuidFunction() {
	}

	@Override
	public Object calculate()
	{
		boolean flag = true;
		if (arguments.size() > 0) {
			ExpressionParser obj = arguments.get(0);
			if (obj != null){
				Object obj1 = ValueUtil.toBoolean(obj.evaluate());
				// No argument, a null argument or any value other than false keeps the hyphens.
				if (Boolean.FALSE.equals(obj1)) {
					flag = false;
				}
			}
		}
		UUID uuid = UUID.randomUUID();
		String s = uuid.toString();
		if (!flag) {
			s = s.replaceAll("-", "");
		}
		return s;
	}
	
	protected boolean canOptimized() {
		return false;
	}
}
