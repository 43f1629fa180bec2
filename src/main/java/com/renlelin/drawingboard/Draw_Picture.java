package com.renlelin.drawingboard;

/**
 * State of the shared drawing board; sign is -1 once the interaction has ended.
 */
public class Draw_Picture {
    public static int sign;
}
