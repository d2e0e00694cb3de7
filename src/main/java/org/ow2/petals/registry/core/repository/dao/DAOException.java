package org.ow2.petals.registry.core.repository.dao;

/**
 * Thrown when a Data Access Object fails to read or write the registry database.
 */
public class DAOException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what failed
     */
    public DAOException(String message) {
        super(message);
    }

    /**
     * @param message what failed
     * @param cause the error that made it fail
     */
    public DAOException(String message, Throwable cause) {
        super(message, cause);
    }
}
