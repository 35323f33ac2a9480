package app.tracking;

/**
 * Implemented by the game question screens; GameTimer calls it when its countdown runs out.
 */
public interface Refreshable {
    void onTimeUp();
}
