package org.ow2.petals.registry.api.exception;

/**
 * Thrown when the registry can not serve a request, such as a session asked for before the
 * database is configured.
 */
public class RegistryException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what failed
     */
    public RegistryException(String message) {
        super(message);
    }
}
