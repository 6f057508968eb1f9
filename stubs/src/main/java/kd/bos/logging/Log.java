// Stand-in for the host platform (kd.bos): logger, not the real platform.
package kd.bos.logging;

public interface Log {
    /** Message with "{}" placeholders. */
    void info(String msg, Object... args);

    void error(String msg);

    void error(String msg, Throwable t);
}
