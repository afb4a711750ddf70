package com.brinedor.chargeprotection.charing.games.container;

/**
 * Told when a game view opens a game and when its close button is pressed.
 */
public interface StateListener {
    void onOpen();

    void onClose();
}
