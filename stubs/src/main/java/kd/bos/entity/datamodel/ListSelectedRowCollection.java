package kd.bos.entity.datamodel;

import java.util.*;
import java.math.BigDecimal;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
}
