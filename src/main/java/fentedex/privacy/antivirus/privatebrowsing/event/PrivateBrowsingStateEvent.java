package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Posted on the default bus when the private-browsing entry state changes.
 */
public class PrivateBrowsingStateEvent
{
}
