package gdi;

/**
 * Fehler, der auftritt, wenn irgendwo im Interface-Code ein (unerwarteter)
 * Fehler auftritt. Normalerweise sollte dies nicht passieren.
 */
public class MISInternalException extends MISException {
    /**
     * Extends MISException, so handlers that catch MISException also receive these internal
     * errors.
     */
    public MISInternalException() {
        super();
    }

    public MISInternalException(String message) {
        super(message);
    }

    public MISInternalException(Throwable cause) {
        super(cause);
    }

    public MISInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
