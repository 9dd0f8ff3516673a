/*
 * Status values that an msisdn lookup can classify a number into.
 */
package com.dorvetec.tigomoney.status;

public enum MsisdnStatus {
    REGISTERED,
    ADHOC,
    UNREGISTERED,
    JUVO_UNREGISTERED,
    INELIGIBLE,
    TEMPORARY_PIN,
    OTHER
}
