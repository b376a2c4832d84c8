// Stand-in for the language service's carriage control of a log or listing line.
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class CarriageControl {
    public static final int _CarriageControlNormal = 0, _CarriageControlNewPage = 1;
    public static final CarriageControl CarriageControlNormal = new CarriageControl(0),
        CarriageControlNewPage = new CarriageControl(1);

    private final int m_value;

    private CarriageControl(int value) {
        m_value = value;
    }

    public int value() { return m_value; }

    public static CarriageControl from_int(int value) {
        if (value == 0) return CarriageControlNormal;
        if (value == 1) return CarriageControlNewPage;
        throw new org.omg.CORBA.BAD_PARAM("No carriage control " + value);
    }
}
