/*
 * Declares an empty public class with no fields or methods.
 */
package com.velnolia.daxing.ss.util;

public class IFlyVoice {
}
