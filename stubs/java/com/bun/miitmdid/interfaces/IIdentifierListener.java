// Stand-in for the MSA OAID SDK (oaid_sdk aar, com.bun.miitmdid): the listener that receives the device ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
