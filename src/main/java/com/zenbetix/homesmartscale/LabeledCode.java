/*
 * A plain pair of an int and a string, with public mutable fields that the constructor fills.
 */
package com.zenbetix.homesmartscale;

/**
 * A drawer row: code is the icon's drawable id, label the row text.
 */
public class LabeledCode {
    public int code;
    public String label;

    public LabeledCode(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
