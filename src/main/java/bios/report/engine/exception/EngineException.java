package bios.report.engine.exception;

/**
 * A failure of the report calculation; remembers the source id of the cell being calculated.
 */
public class EngineException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String sourceId;

	public EngineException(String message) {
		super(message);
	}

	public EngineException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
}
