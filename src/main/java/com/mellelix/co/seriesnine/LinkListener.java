/*
 * Receives each Link object that SeriesNineScraper builds, as soon as it is found.
 */
package com.mellelix.co.seriesnine;

import com.mellelix.co.model.Link;

public interface LinkListener {
    void onLink(Link link);
}
