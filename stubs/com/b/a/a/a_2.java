// Stand-in for the colour picker library's OK-button listener (shrunk name com.b.a.a.a_2).
package com.b.a.a;

import android.content.DialogInterface;

public interface a_2 {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
