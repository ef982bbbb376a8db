/*
 * Empty base class that NamedToggle extends; it adds no state.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

public class BaseEvent
{
}
