/*
 * Immutable width and height pair; both are fixed at construction and there are no setters.
 */
package com.mellelix.co.model;

/**
 * Pixel size of one grid cell.
 */
public class ItemSize {

    private int width;
    private int height;

    public ItemSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
