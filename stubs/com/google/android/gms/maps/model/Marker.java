// Stand-in for the Google Maps Marker: a position on the stand-in map's marker list.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final LatLng position;
    private final List<Marker> owner;

    /** Made by the stand-in GoogleMap, which passes its own marker list. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.position = options.position;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        owner.remove(this);
    }
}
