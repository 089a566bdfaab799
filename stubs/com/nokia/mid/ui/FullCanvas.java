/*
 * Stand-in for com.nokia.mid.ui.FullCanvas of the Nokia UI API, which the Maven registry does
 * not serve. Only what the game's files use: a Canvas that covers the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas drawn over the whole screen, soft key area included.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
