package bios.report.hazelnut;

import bios.report.api.utils.UserContext;
import bios.report.core.model.Report;
import bios.report.core.model.docket.IDocket;
import bios.report.core.model.docket.IDockets;
import bios.report.core.model.docket.IRptParam;

import javax.servlet.http.HttpServletRequest;

/**
 * Binds the values of an HTTP request to a report's parameters and variables.
 */
public class RequestBinder {

	/**
	 * Makes the user context current for this thread (when given) and sets the value of
	 * each parameter and variable of the report that the request carries by its name.
	 * Parameters that take their value from the session only are left as they are.
	 */
	public static void bind(HttpServletRequest request, Report report, UserContext userContext) {
		if (userContext != null) {
			UserContext.setCurrentUserContext(userContext);
		}
		if (request == null || report == null) {
			return;
		}
		bindDockets(request, report.getParameters());
		bindDockets(request, report.getVariables());
	}

	private static void bindDockets(HttpServletRequest request, IDockets dockets) {
		if (dockets == null) {
			return;
		}
		IDocket[] children = dockets.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (!(children[i] instanceof IRptParam)) {
				continue;
			}
			IRptParam param = (IRptParam) children[i];
			if (param.isSessionOnly()) {
				continue;
			}
			String value = request.getParameter(param.getName());
			if (value != null) {
				param.setValue(value);
			}
		}
	}
}
