// Stand-in for the host platform (kd.bos): a field tooltip, not the real platform.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class Tips {
    private final LocaleString content;

    public Tips(String type, LocaleString title, LocaleString content, boolean showIcon, Object config) {
        this.content = content;
    }

    public LocaleString getContent() {
        return content;
    }
}
