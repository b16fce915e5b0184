/*
 * A plain holder for one int type tag; any int is stored as given, and it is 0 until set.
 */
package com.app.model;

/**
 * An entry of the app catalog list; the type tells the adapter how to show it (1 = app, 2 = ad).
 */
public class BaseModel {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
