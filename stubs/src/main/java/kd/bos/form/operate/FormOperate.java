package kd.bos.form.operate;

import java.util.*;
import java.math.BigDecimal;

public class FormOperate extends AbstractOperate {
}
