// Stand-in for the platform's set of special values a prompt supports (all, none, other, missing).
package com.ralnoro.util;

import java.io.Serializable;

public class SupportedSpecialValues implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean allSupported;
    private boolean noneSupported;
    private boolean otherSupported;
    private boolean missingValuesSupported;
    private boolean missingValuesHiddenIfSupported;

    public SupportedSpecialValues() {
    }

    public boolean isAllSupported() { return allSupported; }
    public void setAllSupported(boolean b) { allSupported = b; }
    public boolean isNoneSupported() { return noneSupported; }
    public void setNoneSupported(boolean b) { noneSupported = b; }
    public boolean isOtherSupported() { return otherSupported; }
    public void setOtherSupported(boolean b) { otherSupported = b; }
    public boolean isMissingValuesSupported() { return missingValuesSupported; }
    public void setMissingValuesSupported(boolean b) { missingValuesSupported = b; }
    public boolean isMissingValuesHiddenIfSupported() { return missingValuesHiddenIfSupported; }
    public void setMissingValuesHiddenIfSupported(boolean b) { missingValuesHiddenIfSupported = b; }
}
