// Stand-in for the colour picker library's colour-selected listener (shrunk name com.b.a.e).
package com.b.a;

public interface e {
    void a(int color);
}
