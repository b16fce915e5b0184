/* Stand-in for the image chooser library's chosen-image type (not served): holds the chosen file's path. */
package com.d.a.a;

public class c {
    private final String path;

    public c(String path) {
        this.path = path;
    }

    /** The chosen image's file path. */
    public String a() {
        return path;
    }
}
