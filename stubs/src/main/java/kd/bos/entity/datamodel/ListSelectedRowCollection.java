// Stand-in for the host platform (kd.bos): the selected rows of a list, not the real platform.
package kd.bos.entity.datamodel;

import java.util.ArrayList;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
}
