package kd.bos.entity.report;

import java.util.*;
import java.math.BigDecimal;

public class CellStyle {
}
