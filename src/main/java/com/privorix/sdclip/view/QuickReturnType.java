/*
 * Names the quick-return modes a caller can choose from; the constants carry no data.
 */
package com.privorix.sdclip.view;

public enum QuickReturnType {

    HEADER,
    FOOTER,
    BOTH,
    GOOGLE_PLUS,
    TWITTER

}
