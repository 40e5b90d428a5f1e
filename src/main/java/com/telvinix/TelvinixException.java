package com.telvinix;

/**
 * Raised when a service or wrapper can't be created or set up.
 */
public class TelvinixException extends Exception {
    private static final long serialVersionUID = 1L;

    public TelvinixException(String message, Throwable cause) {
        super(message, cause);
    }
}
