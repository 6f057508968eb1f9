package kd.bos.form;

import java.util.*;
import java.math.BigDecimal;

public enum ShowType { MainNewTabPage, InContainer, Modal }
