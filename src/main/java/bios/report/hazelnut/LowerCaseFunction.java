/*
 * Lower-cases its first argument. No arguments throws MESSAGES[1], a null value is returned as
 * null, and a non-String value throws MESSAGES[0].
 */
package bios.report.hazelnut;

/**
 * Returns lower case
 */
public class LowerCaseFunction extends Function
{
		   @Override
		   public Object calculate() {
					if (arguments.size() == 0) throw new EvalException(MESSAGES[1]);
					Object obj = ValueUtil.unwrap(arguments.get(0).evaluate());
					if (obj == null) return obj;
					if (!(obj instanceof String)) throw new EvalException(MESSAGES[0]);
					// String.toLowerCase() with no argument uses the JVM's default locale.
					return ((String)obj).toLowerCase();
		   }
   private static final String MESSAGES[] = {"", ""};
}
