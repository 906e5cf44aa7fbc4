/*
 * Declares a class that has no fields or methods.
 */
package com.eltaro.app.JS.footbath.util;

public class ImageUtil {
}
