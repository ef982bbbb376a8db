package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Asks the visible page to refresh; the landing page forwards it as a home refresh.
 */
public class PageRefreshEvent
{
}
