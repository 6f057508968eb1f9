package kd.bos.dataentity.serialization;

import java.util.*;
import java.math.BigDecimal;

public class SerializationUtils {
  public static String toJsonString(Object o){ return null; }
  public static <T> T fromJsonString(String json, Class<T> cls){ return null; }
  public static <T> List<T> fromJsonStringToList(String json, Class<T> cls){ return null; }
  public static String serializeToBase64(Object o){ return null; }
}
