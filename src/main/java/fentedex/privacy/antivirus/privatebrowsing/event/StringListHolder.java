/*
 * Mutable holder of a title and a string array, both null initially.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

public class StringListHolder
{
    public String title;
    public String[] names;
}
