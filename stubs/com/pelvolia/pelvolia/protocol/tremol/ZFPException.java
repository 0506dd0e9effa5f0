// Stand-in for the printer maker's library exception: a small replacement written for this project.
package com.pelvolia.pelvolia.protocol.tremol;

/**
 * Thrown when the printer refuses a command (its message is the printer's) or the connection fails.
 */
public class ZFPException extends Exception {

    public ZFPException(String message) {
        super(message);
    }
}
