package com.syrivel.atouch.infrastructure.boothDistances;

/**
 * A booth and how far it is from the user.
 */
public class BoothDistance {

    public String boothNumber;

    public int roundedDistanceInMeter;
}
