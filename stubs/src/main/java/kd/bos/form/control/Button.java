// Stand-in for the host platform (kd.bos): a button (click listeners on Control), not the real platform.
package kd.bos.form.control;

public class Button extends Control {
}
