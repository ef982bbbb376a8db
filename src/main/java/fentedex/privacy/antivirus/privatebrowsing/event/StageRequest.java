package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Asks the stage controller to show its stage (state 4).
 */
public class StageRequest
{
}
