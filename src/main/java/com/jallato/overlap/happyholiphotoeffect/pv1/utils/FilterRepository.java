/*
 * Keeps the three asset lists in static fields, so callers share the same lists whether they go
 * through getInstance or the static methods; the single instance holds only the selected frame and
 * effect indexes. Each list starts empty and non-null until a setter replaces it, and a setter
 * given null makes its getter return null.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The asset lists the panels show: frames, effect thumbnails and the text screen's fonts or
 * patterns. A setter keeps the very list it is given, so clearing it through the getter clears
 * the caller's list too.
 */
public class FilterRepository {
    private static final FilterRepository instance = new FilterRepository();
    private static List<String> frames = new ArrayList<>();
    private static List<String> filters = new ArrayList<>();
    private static List<String> items = new ArrayList<>();
    /**
     * Both start at -1 before any setter call; the setters store any int as given, without
     * checking it against the lists.
     */
    private int selectedFrame = -1, selectedEffect = -1;

    public static FilterRepository getInstance() {
        return instance;
    }

    public static List<String> getFrames() {
        return frames;
    }

    public static void setFrames(List<String> frames) {
        FilterRepository.frames = frames;
    }

    public static List<String> getFilters() {
        return filters;
    }

    public static void setFilters(List<String> filters) {
        FilterRepository.filters = filters;
    }

    public static List<String> getItems() {
        return items;
    }

    public static void setItems(List<String> items) {
        FilterRepository.items = items;
    }

    public void setSelectedFrame(int selectedFrame) {
        this.selectedFrame = selectedFrame;
    }

    public void setSelectedEffect(int selectedEffect) {
        this.selectedEffect = selectedEffect;
    }
}
