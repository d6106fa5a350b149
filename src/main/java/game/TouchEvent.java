/*
 * Holds one queued touch for NetworkScene: its type, 0 down, 1 dragged or 2 up, and its point
 * already divided by the stage scale; nothing changes it after construction.
 */
package game;

final class TouchEvent {
    final NetworkScene owner;
    private int type = 0;
    private int x = 0;
    private int y = 0;

    public TouchEvent(NetworkScene owner, int type, int x, int y) {
        this.owner = owner;

        this.type = type;
        this.x = x;
        this.y = y;
    }

    
    public final int getType() {
        return type;
    }

    
    public final int getX() {
        return x;
    }

    
    public final int getY() {
        return y;
    }

}
