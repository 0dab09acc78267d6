// Stand-in for the MSA OAID SDK (oaid_sdk aar, com.bun.miitmdid): the "no id" supplier the SDK hands
// over when it has no OAID to give.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public String getOAID() {
        return "";
    }
}
