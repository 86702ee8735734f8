package bios.report.api.utils;

/**
 * The context of the user a report runs for, held per thread. While a thread has one,
 * data sets that name an event listener class call it (ReportUtils.loadDataSet).
 */
public class UserContext {

	private static final ThreadLocal<UserContext> current = new ThreadLocal<UserContext>();

	/** The user context of the current thread, or null. */
	public static UserContext getCurrentUserContext() {
		return current.get();
	}

	/** Sets the user context of the current thread; null removes it. */
	public static void setCurrentUserContext(UserContext context) {
		if (context == null) {
			current.remove();
		} else {
			current.set(context);
		}
	}
}
