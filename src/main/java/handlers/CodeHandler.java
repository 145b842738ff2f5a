/*
 * UpdateChecker's support step stores the code it receives; 0 means supported.
 */
package handlers;

/**
 * Receives the response code of a store reply.
 */
public interface CodeHandler {
    void handle(int code);
}
