// Stand-in for the HR base layer (kd.hr.hbp): base of list plug-ins; passes the host events through, not the real layer.
package kd.hr.hbp.formplugin.web;

public class HRDataBaseList extends kd.bos.list.plugin.ListPluginBase {
}
