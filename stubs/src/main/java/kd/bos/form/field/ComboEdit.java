package kd.bos.form.field;

import java.util.*;
import java.math.BigDecimal;

public class ComboEdit extends FieldEdit {
}
