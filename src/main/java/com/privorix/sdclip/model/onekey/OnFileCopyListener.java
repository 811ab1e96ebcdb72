/*
 * Callback that reports how many bytes one copy step wrote.
 */
package com.privorix.sdclip.model.onekey;

public interface OnFileCopyListener{

    void onByteLengthCopyed(int length);

}
