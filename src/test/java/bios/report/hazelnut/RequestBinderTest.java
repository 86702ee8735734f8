/*
 * Checks that ReportUtils.bindRequest copies request values by name into a report's parameters and
 * variables and makes the given UserContext the current one. The request is a dynamic proxy that
 * answers getParameter from a map and throws on any other call. A parameter missing from the
 * request keeps its value, and a session-only parameter ignores the request.
 */
package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import bios.report.api.utils.UserContext;
import bios.report.core.model.Report;
import bios.report.core.model.docket.Dockets;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.docket.Variable;

class RequestBinderTest {

	/** A request that carries the given parameters (the only request member the binder reads). */
	static HttpServletRequest request(Map<String, String> parameters) {
		return (HttpServletRequest) Proxy.newProxyInstance(RequestBinderTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					if (method.getName().equals("getParameter"))
						return parameters.get(args[0]);
					// Any other request method fails the test with its name.
					throw new UnsupportedOperationException(method.getName());
				});
	}

	@Test
	void requestValuesGoToTheReportsParametersAndVariables() {
		// The fourth argument is the starting value, as the check on year's value shows.
		Parameter region = new Parameter("region", "string", null, "north", null);
		Parameter year = new Parameter("year", "int", null, "2024", null);
		Parameter user = new Parameter("user", "string", null, "guest", null);
		// Session-only: the request's "admin" for user must not be taken.
		user.setSessionOnly(true);
		Variable title = new Variable("title", "Sales");
		Dockets params = new Dockets("parameters"), vars = new Dockets("variables");
		params.addChild(region);
		params.addChild(year);
		params.addChild(user);
		vars.addChild(title);
		// An anonymous subclass whose initializer sets the report's parameters and variables
		// fields directly.
		Report report = new Report() {
			{
				parameters = params;
				variables = vars;
			}
		};
		UserContext context = new UserContext();
		try {
			ReportUtils.bindRequest(request(Map.of("region", "south", "user", "admin", "title", "Sales by region")),
					report, context);
			// The binder makes the passed context the current one.
			assertSame(context, UserContext.getCurrentUserContext());
		} finally {
			// Cleared so that the current context does not carry over into other tests.
			UserContext.setCurrentUserContext(null);
		}
		assertEquals("south", region.getValue());
		assertEquals("2024", year.getValue()); // not in the request
		assertEquals("guest", user.getValue()); // its value comes from the session only
		assertEquals("Sales by region", title.getValue());
	}
}
