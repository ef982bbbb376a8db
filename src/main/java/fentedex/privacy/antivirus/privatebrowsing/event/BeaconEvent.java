/*
 * Carries no data; an instance signals through its class alone.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

public class BeaconEvent
{
}
