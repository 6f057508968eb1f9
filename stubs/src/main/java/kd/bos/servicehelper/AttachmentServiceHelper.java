package kd.bos.servicehelper;

import java.util.*;
import java.math.BigDecimal;

public class AttachmentServiceHelper {
  public static void saveTempAttachments(String formId, Object pkId, String appId, Map<String, Object> attachmentData){ }
}
