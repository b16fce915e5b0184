/* Stand-in for the image chooser library's other item type (not served): the app ignores it. */
package com.app.model;

public class d {
}
