package com.umeng.socialize.media;

/**
 * Stand-in for umeng share's BaseMediaObject (umeng is an outside share service; no registry
 * serves it): what a share carries: a link or image address, a title, a description and a thumb.
 */
public abstract class BaseMediaObject {
    protected String mText;
    protected String mTitle;
    protected String mDescription;
    protected UMImage mThumb;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    /** The text handed to the receiving app: title, description and address, one a line. */
    public String toShareText() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{mTitle, mDescription, mText}) {
            if (part != null && part.length() > 0) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
