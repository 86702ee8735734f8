/*
 * Evaluates a logical AND of a left and a right operand and renders the expression back as text.
 * calculate unwraps the left result first and returns FALSE without evaluating the right side when
 * it is false; otherwise the right operand's Boolean becomes the result. Both methods require both
 * operands to be set, and a static message table supplies the error texts and the joining text
 * used by toText.
 */
package bios.report.hazelnut;

public class AndFunction extends Expression {

   private static final String[] messages = new String[6];
   static {
      messages[0] = decode("");
      messages[1] = decode("");
      messages[2] = decode("");
      messages[3] = decode("");
      messages[4] = decode("");
      messages[5] = decode("");
   }

   // Restores an encoded message text.
   private static String decode(String text) {
      // Each character is XORed with a key that cycles through five values by position, so
      // position 5 reuses the key of position 0.
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 113;
            break;
         case 1:
            key = 5;
            break;
         case 2:
            key = 126;
            break;
         case 3:
            key = 25;
            break;
         default:
            key = 107;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   public AndFunction() {
      precedence = 3;
   }

   @Override
   public boolean isConstant() {
      return true;
   }

   @Override
   public Object calculate() {
      if (left == null)
         throw new EvalException(messages[3]);

      if (right == null)
         throw new EvalException(messages[1]);

      // The left side must yield a Boolean after unwrapping, and FALSE short-circuits: false AND
      // anything returns FALSE without calling right.calculate().
      Object op0 = ValueUtil.unwrap(left.calculate());
      if (op0 instanceof Boolean) {
         if (Boolean.FALSE.equals(op0))
            return Boolean.FALSE;
      } else
         throw new EvalException(messages[0]);

      Object op1 = ValueUtil.unwrap(right.calculate());
      if (!(op1 instanceof Boolean))
         throw new EvalException(messages[2]);

      // Reached only when the left side was TRUE, so the right Boolean is the result, e.g. TRUE
      // AND FALSE yields FALSE.
      return op1;
   }

   @Override
   public String toText(int mode) {
      if (left == null)
         throw new EvalException(messages[3]);

      if (right == null)
         throw new EvalException(messages[1]);

      // Mode 0 places messages[5] between the operand texts; any other mode puts messages[4] in
      // front and joins the operands directly.
      if (mode == 0)
         return "" + left.toText(mode) + messages[5] + right.toText(mode) + "";

      return messages[4] + left.toText(mode) + "" + right.toText(mode) + "";
   }
}
