package kd.bos.form;

import java.util.*;
import java.math.BigDecimal;

public enum MessageBoxOptions { OKCancel }
