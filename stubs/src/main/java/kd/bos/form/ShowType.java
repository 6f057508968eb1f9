// Stand-in for the host platform (kd.bos): constants, not the real platform.
package kd.bos.form;

public enum ShowType { MainNewTabPage, InContainer, Modal }
