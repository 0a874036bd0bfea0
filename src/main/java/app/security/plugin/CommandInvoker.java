/*
 * A contract that runs a command chosen by an integer code with variable arguments.
 */
package app.security.plugin;

public interface CommandInvoker {

    Object invoke(int commandCode, Object... args);
}
