/*
 * Runs every registered macro expander in order, each working on the previous one's output, and
 * then fills the map's parameters into the result.
 */
package bios.report.hazelnut;

import java.util.List;
import java.util.Map;

public class MacroProcessor
{
  public static String expand(String template, Map param)
  {
    List list = FunctionRegistry.getMacroExpanders();
    if(list.size() > 0)
    {
      for(int i = 0; i < list.size(); i++)
      {
        MacroExpander macroexpander = (MacroExpander)list.get(i);
        template = macroexpander.expand(template);
        // When ValueUtil.flag is non-zero, only the first expander runs.
        if(ValueUtil.flag != 0)
        {
          break;
        }
      }

    }
    template = ReportUtils.fillTemplate(template, param);
    return template;
  }
}
