/*
 * Callbacks to show or hide ads. Main stores the one it is given.
 */
package com.telsatra.game;

public interface AdHandler {

    public void showAds();

    public void hideAds();
}
