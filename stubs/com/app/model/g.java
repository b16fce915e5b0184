/* Stand-in for the image chooser library's listener (not served): a(c) = chosen image, a(String) = failure reason. */
package com.app.model;

public interface g {
    void a(com.d.a.a.c image);

    void a(d item);

    void a(String reason);
}
