// Stand-in for the host platform (kd.bos): a list page is about to be packed, not the real platform.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class BeforePackageDataEvent extends EventObject {
  private final DynamicObjectCollection pageData;

  public BeforePackageDataEvent(Object s, DynamicObjectCollection pageData) {
    super(s);
    this.pageData = pageData;
  }
  public DynamicObjectCollection getPageData() { return pageData; }
}
