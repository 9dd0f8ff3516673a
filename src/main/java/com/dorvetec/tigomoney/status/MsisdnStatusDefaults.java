/*
 * Holds nothing: the class declares no fields, methods or constructors.
 */
package com.dorvetec.tigomoney.status;

public class MsisdnStatusDefaults {
}
