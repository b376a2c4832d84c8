// Stand-in for the language service's carriage control of a log or listing line.
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class CarriageControl {
    public static final CarriageControl CarriageControlNormal = new CarriageControl(0);

    private CarriageControl(int value) {
    }
}
