// Stand-in for the colour picker library's colour wheel view; only its wheel-type enum.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }
}
