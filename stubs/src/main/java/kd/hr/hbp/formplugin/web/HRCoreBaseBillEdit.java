// Stand-in for the HR base layer (kd.hr.hbp): base of bill/edit-form plug-ins; passes the host events through, not the real layer.
package kd.hr.hbp.formplugin.web;

public class HRCoreBaseBillEdit extends kd.bos.form.plugin.AbstractFormPlugin {
}
