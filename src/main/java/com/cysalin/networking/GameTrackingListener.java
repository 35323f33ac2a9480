/*
 * Receives the game_id read from a successful game-start log reply.
 */
package com.cysalin.networking;

public interface GameTrackingListener {
    public void didStartGame(int game_id);
}
