// Stand-in for the platform's interface of text carrying its masking encoding.
package com.ralnoro.models;

public interface EncodingInterface {

    /** @return the encoding name: null, "base64", "sas001" or "sas002" */
    String getEncoding();
}
