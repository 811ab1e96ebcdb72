/*
 * Declares an empty class with no fields or methods.
 */
package com.privorix.sdclip.view;

public class ScanView {
}
