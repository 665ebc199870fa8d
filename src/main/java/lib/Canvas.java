package lib;

/** An lcdui Canvas; the main screen is one. */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {
}
