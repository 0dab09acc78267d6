// Stand-in for the MSA OAID SDK (oaid_sdk aar, com.bun.miitmdid): what the SDK hands back with the ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
