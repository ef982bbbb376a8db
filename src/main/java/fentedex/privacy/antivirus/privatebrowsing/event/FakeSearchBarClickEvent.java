package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * A marker type with no data.
 */
public class FakeSearchBarClickEvent
{
}
