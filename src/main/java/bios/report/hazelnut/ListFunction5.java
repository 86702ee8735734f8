/*
 * Tests whether its first argument evaluates to a List, returning Double 0 if it does and null
 * otherwise. An empty argument list and a null first argument each raise an EvalException with its
 * own message.
 */
package bios.report.hazelnut;

import java.util.List;

public class ListFunction5 extends Function {

   private static final String[] messages = new String[2];
   static {
      messages[0] = decode("");
      messages[1] = decode("");
   }

   // Restores an encoded message text.
   private static String decode(String text) {
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 71;
            break;
         case 1:
            key = 117;
            break;
         case 2:
            key = 46;
            break;
         case 3:
            key = 120;
            break;
         default:
            key = 55;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   @Override
   public Object calculate() {

      if (arguments.size() == 0)
         throw new EvalException(messages[0]);

      ExpressionParser op0 = arguments.get(0);

      if (op0 == null)
         throw new EvalException(messages[1]);

      Object value = ValueUtil.unwrap(op0.evaluate());
      // The unwrapped value is tested, and anything that is not a List, such as a number or null,
      // gives null rather than an error.
      return (value instanceof List) ? new Double(0) : null;

   }
}
