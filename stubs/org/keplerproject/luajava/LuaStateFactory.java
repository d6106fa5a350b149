/*
 * Stand-in for luajava's LuaStateFactory (not served; see LuaState).
 */
package org.keplerproject.luajava;

public final class LuaStateFactory {
    /** A new state with Lua's standard libraries open. */
    public static LuaState newLuaState() {
        return new LuaState();
    }
}
