package com.syrivel.atouch.infrastructure.boothDistances;

import java.util.List;

/**
 * The booth distances service's answer ("succes" is the service's spelling).
 */
public class BoothDistancesResponse {

    public boolean succes;

    public List<BoothDistance> booths;
}
