package com.syrivel.atouch.infrastructure.android.statistic;

/**
 * One usage event, built by a StatisticsFactory, that send() records.
 */
public interface Statistic {

    void send();
}
