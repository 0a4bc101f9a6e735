/*
 * Names the four corners where a controller text line can be placed.
 */
package com.calvotor.tv.ui.screen;

enum CONTROLLER_TEXT_LINE_POSITION {
    TOP_LEFT,
    BOTTOM_LEFT,
    TOP_RIGHT,
    BOTTOM_RIGHT;
}
