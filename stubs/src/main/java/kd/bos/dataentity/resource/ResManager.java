// Stand-in for the host platform (kd.bos): returns the given text, formatted with its arguments; no translations.
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {
  public static String loadKDString(String text, String resId, String project, Object... args){
    return text == null || args == null || args.length == 0 ? text : MessageFormat.format(text, args);
  }
}
