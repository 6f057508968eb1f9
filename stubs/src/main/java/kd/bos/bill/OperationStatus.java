package kd.bos.bill;

import java.util.*;
import java.math.BigDecimal;

public enum OperationStatus { VIEW, EDIT }
