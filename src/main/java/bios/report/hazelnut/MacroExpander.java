/*
 * Holds one macro, made of a template giving its name and parameter list and a value body that the
 * arguments are placed into. expand finds the first occurrence of the name in a string and reads
 * the parenthesised call after it. It splits the arguments on commas, checks their count against
 * the template and swaps numbered placeholders in the body for them. The expanded body then
 * replaces the call text. Any failure along the way returns the input unchanged.
 */
package bios.report.hazelnut;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class MacroExpander
{
  private String template;
  private String value;
  private String name;
  /**
   * Scan cursor shared across one expansion: expand sets it past the name, and extractArguments
   * moves it past the closing parenthesis.
   */
  private int position;
  private int argCount;

  public MacroExpander(String template, String value)
  {
    // Both parts are trimmed, so surrounding spaces end up in neither the name nor the body.
    template = template.trim();
    value = value.trim();
    this.template = template;
    this.value = value;
    parseTemplate();
  }

  /**
   * The name is the text before the first delimiter. The parameter count comes from splitting the
   * text between the two delimiter positions, and each call must supply exactly that many
   * arguments.
   */
  private void parseTemplate()
  {
    // get macro name
    int idx = template.indexOf("");
    name = template.substring(0, idx);
    // get number of arguments of template
    int idx2 = template.indexOf("");
    String s = template.substring(idx + 1, idx2);
    String[] arr = s.split("");
    argCount = arr.length;
  }

  public String expand(String str)
  {
    // Only the first occurrence is expanded, and a string without the name is returned as is.
    int idx = str.indexOf(name);//get index of macro name
    if(idx < 0)
    {
      return str;
    }
    try
    {
        position = idx + name.length();
        //get arguments
        String macroArg = extractArguments(str);
        //macro expand
        StringBuffer strbuf = new StringBuffer();
        strbuf.append(str.substring(0, idx));
        strbuf.append(substituteArguments(macroArg));
        // This relies on extractArguments having moved position past the closing parenthesis, so
        // the original call text is dropped. For "x = M(a, b) + 1" with name "M", the result is "x
        // = " plus the expanded body plus " + 1".
        strbuf.append(str.substring(position, str.length()));
        return strbuf.toString();
    }
    catch(Exception e)
    {
      return str;
    }
  }

  private String extractArguments(String str)
  {
    int flag = RuntimeFlags.flag;
    String s1 = "";
    int len = str.length();
    // This skips Unicode space characters between the name and the opening parenthesis. Tabs are
    // not space characters, so they are not skipped.
    while(position < len)
    {
      char ch = str.charAt(position);
      if(!Character.isSpaceChar(ch))
      {
        break;
      }
      position++;
      if(flag != 0)
      {
        break;
      }
    }

    if(position == len)
    {
      throw new RuntimeException(strings[7]);
    }
    if(str.charAt(position) != '(')
    {
      throw new RuntimeException(strings[7]);
    }
    // The index of the parenthesis matching the one at position, or -1 if it is unmatched. The
    // returned text excludes both parentheses.
    int i1 = BracketUtil.findParenEnd(str, position);
    if(i1 == -1)
    {
      throw new RuntimeException(strings[6]);
    } else
    {
      s1 = str.substring(position + 1, i1);
      position = i1 + 1;
      return s1;
    }
  }

  private String substituteArguments(String macroArg)
  {
    int flag = RuntimeFlags.flag;
    List list = new ArrayList();
    String macroArg1 = macroArg != null ? macroArg.trim() : null;
    // Each comma-separated segment is trimmed. "a , b" gives two arguments, "a" and "b".
    SplitTokenizer splittk = new SplitTokenizer(macroArg1, ',');
    while(splittk.hasMoreElements()){
		list.add(splittk.nextSegment().trim());
		if(flag != 0){
			break;
		}
	}

    String str1 = value;
    if(list.size() != argCount)
    {
      throw new RuntimeException(strings[5] + name + strings[3]);
    }
    for(int i = 0; i < argCount; i++)
    {
      // The placeholder for argument i is a fixed prefix followed by i + 1, so numbering starts at
      // 1. It is used as a regex pattern, while quoteReplacement keeps any $ or \ in the argument
      // literal.
      String s2 = strings[4] + (i + 1);
      String s3 = (String)list.get(i);
      str1 = str1.replaceAll(s2, Matcher.quoteReplacement(s3));
      if(flag != 0)
      {
        break;
      }
    }

    return str1;
  }

  public String getName()
  {
    return name;
  }

  /**
   * Renaming changes what expand searches for, but the parameter count stays as parsed.
   */
  public void setName(String s)
  {
    name = s;
  }

  public static void main(String args[])
  {
    MacroExpander macroexpander = new MacroExpander(strings[0], strings[1]);
    String s = strings[2];
    System.out.println(macroexpander.expand(s));
  }
  
  /**
   * The static block fills all eight entries in order, from index 0 to 7, as j runs from -1 to 6.
   */
  private static final String strings[];
  static 
  {
    String as[] = new String[8];
    String as1[] = as;
    int i = 0;
    String s = "";
    int j = -1;
    do
    {
      char ac[] = s.toCharArray();
      for(int k = 0; ac.length > k; k++)
      {
        char c = ac[k];
        short word0;
        switch(k % 5)
        {
          default:
            word0 = 123;
          break;

          case 0:
            word0 = 6;
            break;

          case 1:
            word0 = 63;
            break;

          case 2:
            word0 = 102;
            break;

          case 3:
            word0 = 9;
            break;
        }
        ac[k] = (char)(c ^ word0);
      }

      String s1 = (new String(ac)).intern();
      switch(j)
      {
        default:
          as[i] = s1;
          i = 1;
          s = "";
          j = 0;
          continue;

        case 0:
          as[i] = s1;
          i = 2;
          s = "";
          j = 1;
          continue;

        case 1:
          as[i] = s1;
          i = 3;
          s = "";
          j = 2;
          continue;

        case 2:
          as[i] = s1;
          i = 4;
          s = "";
          j = 3;
          continue;

        case 3:
          as[i] = s1;
          i = 5;
          s = "";
          j = 4;
          continue;

        case 4:
          as[i] = s1;
          i = 6;
          s = "";
          j = 5;
          continue;

        case 5:
          as[i] = s1;
          i = 7;
          s = "";
          j = 6;
          continue;

        case 6:
          as[i] = s1;
          break;
      }
      break;
    } while(true);
    strings = as;
  }
  
}
