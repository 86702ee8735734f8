/*
 * Loads a sub-report by name through the scope, with an optional login and password. The name must
 * evaluate to a string, or an EvalException is thrown; the second and third arguments are used
 * only when they evaluate to strings, otherwise they stay null. A missing template raises an error
 * built from strs[0], the name and strs[2]. Otherwise its grid is adjusted before the template is
 * returned.
 */
package bios.report.hazelnut;

import bios.report.engine.ExtGrid;
import bios.report.engine.ReportDocument;
import bios.report.engine.ReportEngine;

public class LoadReportFunction extends Function
{
	public LoadReportFunction()
	{}

	//============================================================
	@Override
	public Object calculate( )
	{
		if( !ReportEngine.getEngine().equals(""))
			return null;

		String path = null, login = null, passwd = null;
		if( arguments.size()<1)
			throw new EvalException( strs[1]);

		ExpressionParser node1 = arguments.get(0);
		if( node1==null)
			throw new EvalException( strs[3]);

		Object o = node1.evaluate();
		o = ValueUtil.unwrap( o);
		// After unwrapping, a null or non-string name is rejected with the same message as a
		// missing first argument.
		if( !(o instanceof String))
			throw new EvalException( strs[3]);

		String reportName = (String) o;
		if( arguments.size()>1)
		{
			ExpressionParser node2 = arguments.get(1);
			if( node2!=null)
			{
				o = node2.evaluate();
				o = ValueUtil.unwrap( o);
				if( o instanceof String)
					login = (String) o;
			}
		}

		if( arguments.size()>2)
		{
			ExpressionParser node3 = arguments.get(2);
			if( node3!=null)
			{
				o = node3.evaluate();
				o = ValueUtil.unwrap( o);
				if( o instanceof String)
					passwd = (String) o;
			}
		}

		ReportDocument template = scope.getSubReport( reportName, login, passwd);
		if( template==null)
			throw new EvalException( strs[0] + reportName + strs[2]);

		ExtGrid grid = (ExtGrid)template.getGrid();
		// Cell adjustment is done before returning, so callers receive a template whose grid has
		// already been adjusted.
		grid.adjustCells( true, true);
		return template;
	}

	//============================================================
	private static final String strs[ ];

	// strings are stored XOR-encoded
	static
	{
		String encoded[ ] = { "", "", "", "" };
		strs = new String[ encoded.length];
		for( int n=0; n<encoded.length; n++)
		{
			char chars[ ] = encoded[n].toCharArray();
			for( int i=0; i<chars.length; i++)
			{
				int key;
				switch( i % 5)
				{
					case 0: key = 51; break;
					case 1: key = 121; break;
					case 2: key = 59; break;
					case 3: key = 77; break;
					default: key = 80; break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			strs[n] = new String( chars).intern();
		}
	}
}
