// Stand-in for the host platform (kd.bos): a field tooltip, not the real platform.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class Tips {
    private final String type;
    private final LocaleString title;
    private final LocaleString content;

    public Tips(String type, LocaleString title, LocaleString content, boolean showIcon, Object config) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public LocaleString getTitle() {
        return title;
    }

    public LocaleString getContent() {
        return content;
    }
}
