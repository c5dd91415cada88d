/*
 * Stand-in for the MSA device id service's id supplier (OAID, VAID, AAID).
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
