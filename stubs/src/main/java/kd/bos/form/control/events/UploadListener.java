// Stand-in for the host platform (kd.bos): upload callbacks (none used), not the real platform.
package kd.bos.form.control.events;

public interface UploadListener {
}
