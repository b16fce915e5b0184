// Stand-in for the colour picker library's colour wheel view (shrunk name com.b.a.c_2); only its wheel-type enum.
package com.b.a;

public class c_2 {
    public enum a_2 { FLOWER, CIRCLE }
}
