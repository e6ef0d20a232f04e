/*
 * Checked exception that carries only a message supplied by the caller.
 */
package sspp.okapi.business;

public class OkapiBusinessException extends Exception {
    private static final long serialVersionUID = 1L;

    public OkapiBusinessException(String errorMessage) {
        super(errorMessage);
    }
}
