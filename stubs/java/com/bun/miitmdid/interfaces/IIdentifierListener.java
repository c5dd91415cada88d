/*
 * Stand-in for the MSA device id service's listener: told whether the device supports the
 * service and, if so, handed the id supplier.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
