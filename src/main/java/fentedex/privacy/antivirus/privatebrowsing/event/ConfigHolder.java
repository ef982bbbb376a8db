/*
 * Carries an Android Configuration, exposed unchanged through getConfiguration; the holder never
 * swaps the reference.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

import android.content.res.Configuration;

public class ConfigHolder
{
    private final Configuration configuration;

    public ConfigHolder(final Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return this.configuration;
    }
}
