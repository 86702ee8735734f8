package bios.report.hazelnut;

/**
 * A failure while parsing or evaluating a formula (unchecked).
 */
public class EvalException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String annotation;

	public EvalException(String message) {
		super(message);
	}

	public EvalException(String message, Throwable cause) {
		super(message, cause);
	}

	/** Replaces the message with one that names the formula text. */
	public void annotate(String message) {
		this.annotation = message;
	}

	@Override
	public String getMessage() {
		return annotation != null ? annotation : super.getMessage();
	}
}
