// Stand-in for the host platform (kd.bos): a field editor, not the real platform.
package kd.bos.form.field;

public class ComboEdit extends FieldEdit {
}
