// Stand-in for the host platform (kd.bos): constants, not the real platform.
package kd.bos.form;

public enum MessageBoxResult { Yes, No, Cancel }
