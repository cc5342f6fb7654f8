package com.sa.realstore;

/*
 * GPSTracker is the activity's location helper; the engine's GetLatitude and GetLongitude answer 0,
 * so nothing calls a member of it yet.
 */
public class GPSTracker {
}
