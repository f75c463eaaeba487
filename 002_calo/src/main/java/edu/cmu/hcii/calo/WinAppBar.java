package edu.cmu.hcii.calo;

import javax.swing.JFrame;

/**
 * Java->JNI->C interface that allows a JFrame to be treated like a Windows desktop toolbar ("appbar").
 */
public class WinAppBar extends JFrame {

    /* screen edges understood by the native library */
    public static final int LEFT = 1;
    /**
     * These edge values are passed unchanged to setAsBar.
     */
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;

    private static final long serialVersionUID = 1L;

    static {
        // If loading fails, every native method below throws UnsatisfiedLinkError when called.
        // SidebarWindow catches it and carries on as a plain JFrame.
        try {
            System.loadLibrary("WinAppBar");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("Can't load WinAppBar library.  Not being a sidebar.");
        }
    }
    
    /**
     * Native call to convert the current JFrame to an appbar.
     * 
     * @param windowTitle such as "CALO sidebar"
     * @param edge to attach to in the form of the direction {@link #LEFT}, {@link #RIGHT}, {@link #TOP}, or {@link #BOTTOM}
     */
    public native void setAsBar( String windowTitle, int edge );

    /**
     * Resize the appbar.
     */
    public native void setSidebarSize( int width, int height );

    /**
     * Reset the appbar so that it behaves like a normal JFrame window.  Call this during clean-up of the class that
     * instantiates the appbar.
     */
    public native void unSetBar();
}
