// Stand-in for the host platform (kd.bos): multi-language text, one language only, not the real platform.
package kd.bos.dataentity.entity;

public interface ILocaleString {
    String getLocaleValue();
}
