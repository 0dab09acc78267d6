// Stand-in for the MSA OAID SDK (oaid_sdk aar, com.bun.miitmdid): an id supplier; the no-arg one is the
// "no id" answer the SDK gives when the device is not supported.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    private final String oaid;

    public IdSupplierImpl() {
        this("");
    }

    public IdSupplierImpl(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public boolean isSupported() {
        return !oaid.isEmpty();
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public String getOAID() {
        return oaid;
    }
}
