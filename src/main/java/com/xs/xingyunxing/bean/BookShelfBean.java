/*
 * Immutable pair of a book's display name and file path; clone gives a shallow copy, and
 * implementing Cloneable keeps Object.clone from throwing.
 */
package com.xs.xingyunxing.bean;

public class BookShelfBean implements Cloneable {
    private final String name;
    private final String path;

    public BookShelfBean(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
