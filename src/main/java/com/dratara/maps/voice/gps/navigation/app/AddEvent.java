package com.dratara.maps.voice.gps.navigation.app;

/**
 * Posted on the default EventBus by the home tabs' cards. The mode names the card; the location
 * text rides along only with "sharelocation".
 */
public class AddEvent {
    private final String mode;
    private String location;

    public AddEvent(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
