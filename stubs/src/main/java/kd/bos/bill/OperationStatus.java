// Stand-in for the host platform (kd.bos): page status constants, not the real platform.
package kd.bos.bill;

public enum OperationStatus { VIEW, EDIT }
