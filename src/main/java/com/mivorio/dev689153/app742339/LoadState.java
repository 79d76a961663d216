/*
 * Plain int constants 0 to 3 instead of an enum. The private constructor blocks instances.
 */
package com.mivorio.dev689153.app742339;

/**
 * Load states of an interstitial, as InterstitialHelperBase.getState reports them.
 */
final class LoadState
{
    static final int IDLE = 0;
    static final int FAILED = 1;
    static final int CLOSED = 2;
    static final int SHOWN = 3;

    private LoadState() {}
}
