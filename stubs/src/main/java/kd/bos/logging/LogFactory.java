// Stand-in for the host platform (kd.bos): logger factory; errors go to stderr, info goes nowhere, not the real platform.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> cls) {
        return new Log() {
            public void info(String msg, Object... args) {
            }

            public void error(String msg) {
                System.err.println("ERROR " + cls.getName() + " - " + msg);
            }

            public void error(String msg, Throwable t) {
                error(msg + " : " + t);
            }
        };
    }
}
