// Stand-in for the host platform (kd.bos): bill status constants, not the real platform.
package kd.bos.bill;

public enum BillOperationStatus { VIEW }
