/*
 * Holds one homepage link entry: a type and a label set by the constructor, public title, URL,
 * position, count and source-type fields, and a red-point item reached through its getter and
 * setter.
 */
package fentedex.privacy.antivirus.privatebrowsing.landing;

import fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointItem;

public class LinkData
{
    public int position;
    public int count;
    private RedPointItem target;
    public String title;
    public String url;
    public int type;
    public String label;

    public int sourceType;

    public LinkData(int type, String label)
    {
        this.type = type;
        this.label = label;
    }

    public RedPointItem getTarget()
    {
        return target;
    }

    public void setTarget(RedPointItem target)
    {
        this.target = target;
    }

    public void clear() {
    }

}
