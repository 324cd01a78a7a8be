// Stand-in for com.google.zxing.client.android.HttpHelper (the zxing Barcode Scanner app, not in zxing core and
// not served): only its content-type enum, which ContentTypeSwitchMap indexes.
package com.google.zxing.client.android;

public final class HttpHelper {
    private HttpHelper() {
    }

    public enum ContentType {
        HTML, JSON, XML, TEXT
    }
}
