// Stand-in for the language service's holder of a LineType sequence out parameter.
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class LineTypeSeqHolder {
    public LineType[] value;

    public LineTypeSeqHolder() {
    }
}
