package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Base type of red-point update models handed to RedPointUtils.pickAndDisplay.
 */
public class StubModelR
{
}
