/*
 * Formats a date argument as text in one of two styles, chosen by an optional second argument. A
 * String date is first parsed through ValueUtil. A null date yields null, and a missing or null
 * format becomes the empty string before the style check. The shared Formats instance does the
 * actual formatting.
 */
package bios.report.hazelnut;

import java.util.Date;

public class DateTextFunction extends Function {

   private static final String[] messages = new String[3];
   static {
      messages[0] = decode("");
      messages[1] = decode("");
      messages[2] = decode("");
   }

   // Restores an encoded message text.
   private static String decode(String text) {
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 51;
            break;
         case 1:
            key = 12;
            break;
         case 2:
            key = 2;
            break;
         case 3:
            key = 102;
            break;
         default:
            key = 58;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   @Override
   public Object calculate() {
      // At least one argument is required; the format is read only when exactly two are given, so
      // with three or more arguments it is left null.
      if (arguments.size() < 1)
         throw new EvalException(messages[0]);

      Object date = ValueUtil.unwrap(arguments.get(0).evaluate());
      Object format = null;
      if (arguments.size() == 2) {
         format = ValueUtil.unwrap(arguments.get(1).evaluate());
      }
      if (date == null)
         return null;

      if (format == null)
         format = "";

      if (date instanceof String) {
         date = ValueUtil.parse((String) date);
      }

      // This check runs after parsing, so a String that ValueUtil.parse does not turn into a Date
      // fails here as well.
      if (!((date instanceof Date) && (format instanceof String))) {
         throw new EvalException(messages[2]);
      }

      String sformat = (String) format;
      // Format names are compared ignoring case; a format matching neither branch falls through to
      // the exception at the end.
      if (sformat.equalsIgnoreCase(""))
         return Formats.getInstance().formatDate((Date) date);

      if (sformat.equalsIgnoreCase(""))
         return Formats.getInstance().formatDateTime((Date) date);

      throw new EvalException(messages[1]);
   }

}
