// Stand-in for the HR base layer (kd.hr.hbp): base of dynamic-form plug-ins; passes the host events through, not the real layer.
package kd.hr.hbp.formplugin.web;

public class HRDynamicFormBasePlugin extends kd.bos.form.plugin.AbstractFormPlugin {
}
