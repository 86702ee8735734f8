/*
 * Truncates a numeric argument to its integer part and returns it as a Double, and renders the
 * call as text. Null input passes through as null, while non-numeric input raises an
 * EvalException.
 */
package bios.report.hazelnut;

public class IntegerFunction2 extends Function {

   private static final String[] messages = new String[5];
   static {
      messages[0] = decode("");
      messages[1] = decode("");
      messages[2] = decode("");
      messages[3] = decode("");
      messages[4] = decode("");
   }

   // Restores an encoded message text.
   private static String decode(String text) {
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 16;
            break;
         case 1:
            key = 22;
            break;
         case 2:
            key = 79;
            break;
         case 3:
            key = 65;
            break;
         default:
            key = 42;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   @Override
   public Object calculate() {
      // Only the first argument is read; any extra arguments are ignored.
      if (arguments.size() == 0)
         throw new EvalException(messages[1]);

      Object op0 = ValueUtil.unwrap(arguments.get(0).evaluate());

      if (op0 == null)
         return null;

      if (!ValueUtil.isNumber(op0))
         throw new EvalException(messages[0]);

      // The int cast drops the fraction toward zero, so 3.7 becomes 3.0 and -3.7 becomes -3.0;
      // values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE, and NaN becomes 0.0.
      return new Double((int) ValueUtil.toDouble(op0));
   }

   @Override
   public String toText(int mode) {

      if (arguments.size() == 0) {
         throw new EvalException(messages[3]);
      }

      ExpressionParser op0 = arguments.get(0);
      // Mode 0 has no text form here and always throws; other modes put messages[2] in front of
      // the argument's formatted text.
      if (mode == 0) {
         throw new EvalException(messages[4]);
      }

      return messages[2] + op0.formatResult(mode) + "";
   }
}
