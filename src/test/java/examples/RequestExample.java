package examples;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import bios.report.api.utils.UserContext;
import bios.report.core.model.Report;
import bios.report.core.model.docket.Dockets;
import bios.report.core.model.docket.Parameter;
import bios.report.hazelnut.ReportUtils;

/**
 * What a servlet does with a report request: ReportUtils.bindRequest sets the report's parameters
 * from the request. Arguments: name=value pairs the request carries (default: region=south).
 * The request is a stand-in answering getParameter only.
 */
public class RequestExample {

	public static void main(String[] args) {
		Map<String, String> values = new HashMap<>();
		for (String arg : args.length > 0 ? args : new String[] { "region=south" })
			values.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(RequestExample.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(proxy, method, a) -> method.getName().equals("getParameter") ? values.get(a[0]) : null);

		Dockets params = new Dockets("parameters");
		params.addChild(new Parameter("region", "string", null, "north", null));
		params.addChild(new Parameter("year", "int", null, "2024", null));
		Report report = new Report() {
			{
				parameters = params;
			}
		};
		ReportUtils.bindRequest(request, report, new UserContext());
		for (Object p : params.getChildren())
			System.out.println(((Parameter) p).getName() + " = " + ((Parameter) p).getValue());
	}
}
