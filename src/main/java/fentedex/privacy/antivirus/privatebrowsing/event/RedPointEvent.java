package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Posted when red points should be picked and displayed again.
 */
public class RedPointEvent extends StubModelR
{
}
