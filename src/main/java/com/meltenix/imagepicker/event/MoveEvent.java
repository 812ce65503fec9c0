/*
 * Carries the paths of the moved hidden files.
 */
package com.meltenix.imagepicker.event;

import java.util.List;

/**
 * Posted when hidden files were moved to another album.
 */
public class MoveEvent {

    /**
     * Null until setPaths is called.
     */
    private List<String> paths;

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }
}
