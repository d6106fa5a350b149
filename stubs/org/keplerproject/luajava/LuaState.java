/*
 * SKELETON: issue 4 replaces this with the LuaJ-backed LuaState.
 */
package org.keplerproject.luajava;

public class LuaState {
    public void pushString(String s) { }
    public void setGlobal(String name) { }
    public double toNumber(int index) { return 0; }
    public String toString(int index) { return null; }
}
