/*
 * Both methods go through Drawer's package-private constructor, so tools are created only within
 * this package; unknown numbers such as 5 or 7 give null rather than a default tool.
 */
package com.galdalix.browser.activity.capture.paint;

/**
 * Makes the capture editor's tools: 0 pen, 1 line, 2 box, 3 ellipse, 4 circle, 6 eraser.
 */
public class DrawerFactory {

    /**
     * A new tool of the type, or null for a type that has none.
     */
    public Drawer createDrawing(int type) {
        switch (type) {
            case Drawer.TYPE_PEN:
            case Drawer.TYPE_LINE:
            case Drawer.TYPE_BOX:
            case Drawer.TYPE_ELLIPSE:
            case Drawer.TYPE_CIRCLE:
            case Drawer.TYPE_ERASER:
                return new Drawer(type);
            default:
                return null;
        }
    }

    /**
     * A new tool of the same type, colour and width as the given one, without its strokes.
     */
    public Drawer createDrawing(Drawer drawer) {
        if (drawer == null) {
            return null;
        }
        Drawer copy = new Drawer(drawer.getType());
        copy.setColor(drawer.getColor());
        // The width is cast to int, so a width of 6.5 on the source becomes 6 on the copy.
        copy.setStrokeWidth((int) drawer.getStrokeWidth());
        return copy;
    }
}
