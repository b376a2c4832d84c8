// Stand-in for the language service's holder of a CarriageControl sequence out parameter.
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class CarriageControlSeqHolder {
    public CarriageControl[] value;

    public CarriageControlSeqHolder() {
    }
}
