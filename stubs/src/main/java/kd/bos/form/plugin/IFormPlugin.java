package kd.bos.form.plugin;

import java.util.*;
import java.math.BigDecimal;

public interface IFormPlugin {
}
