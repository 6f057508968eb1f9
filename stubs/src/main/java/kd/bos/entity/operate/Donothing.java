package kd.bos.entity.operate;

import java.util.*;
import java.math.BigDecimal;

public class Donothing extends kd.bos.form.operate.FormOperate {
}
