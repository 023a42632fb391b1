// Stand-in for the Google Places AutocompleteActivityMode: accepted, and ignored by the stand-in
// search screen.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { FULLSCREEN, OVERLAY }
