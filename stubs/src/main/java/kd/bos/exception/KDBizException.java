// Stand-in for the host platform (kd.bos): unchecked business exception, not the real platform.
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }
}
