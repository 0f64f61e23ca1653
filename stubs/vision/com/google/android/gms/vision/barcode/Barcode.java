// Stand-in for Google's Mobile Vision API class com.google.android.gms.vision.barcode.Barcode, used because that library is not served here.
package com.google.android.gms.vision.barcode;

public class Barcode {

    public String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
