/*
 * Read-only accessors for a parsed marker response: hash, event list, status code and marker.
 */
package com.pribetra.util.parser;

import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.dm.model.MarkerEvent;

import java.util.List;

public interface MarkerExtractorContract {

    String extractHash();

    List<MarkerEvent> extractMarkerEventList();

    int extractStatusCode();

    Marker extractMarker();

}
