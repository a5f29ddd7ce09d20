// Stand-in for the MSA OAID SDK (not the real SDK): the identifiers handed to the listener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
