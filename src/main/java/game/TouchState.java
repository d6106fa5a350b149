/*
 * Holds the latest touch point from SceneManager: setTouch on down, updateTouch on drag,
 * clearTouch on up. setTouch and clearTouch act only while an effect is set, and only setTouch
 * marks the state dirty. updateTouch always stores the point and marks it active.
 */
package game;

public final class TouchState {
    private ScaledParticleEffect effect = null;
    private int x;
    private int y;
    private boolean active = false;
    private boolean dirty = false;

    public void clearTouch() {
        if (this.effect != null) {
            this.active = false;
        }
    }

    public void setTouch(int x, int y) {
        if (this.effect != null) {
            this.active = true;
            this.x = x;
            this.y = y;
            this.dirty = true;
        }
    }

    public void updateTouch(int x, int y) {
        this.x = x;
        this.y = y;
        this.active = true;
    }
}
