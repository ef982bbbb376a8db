package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Posted when the landing page becomes visible.
 */
public class OnShowLandingPageEvent
{
}
