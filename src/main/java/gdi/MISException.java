package gdi;

/**
 * Superklasse für alle Fehler, die durch die Verwendung der {@link MakeItSimple}-Klasse
 * ausgelöst werden.
 */
@SuppressWarnings("javadoc")
public class MISException extends RuntimeException {
	/**
	 * Unchecked, so callers of MakeItSimple need not declare or catch it.
	 */
	public MISException() {
	}

	public MISException(String message) {
		super(message);
	}

	public MISException(Throwable cause) {
		super(cause);
	}

	public MISException(String message, Throwable cause) {
		super(message, cause);
	}
}
