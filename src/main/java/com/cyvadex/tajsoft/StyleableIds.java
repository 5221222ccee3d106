/*
 * Holds four fixed arrays of integer attribute IDs as public static fields for other code to read.
 * The class has no methods, and final fixes only each array reference, not its elements.
 */
package com.cyvadex.tajsoft;

public final class StyleableIds {
    public static final int[] attrIdsFirst = {2130969045, 2130969051};

    public static final int[] attrIdsMain = {16843056, 16843090, 2130968858, 2130968859, 2130969007, 2130969058,
            2130969060, 2130969068, 2130969077, 2130969084, 2130969164, 2130969167, 2130969401, 2130969457,
            2130969617};

    public static final int[] attrIdsSecond = {2130969189, 2130969190, 2130969191, 2130969192, 2130969193,
            2130969194, 2130969195, 2130969196, 2130969197, 2130969198};

    public static final int[] attrIdsThird = {2130968993, 2130969350, 2130969351, 2130969398, 2130969574};
}
