/*
 * Stand-in for luajava's JavaFunction (not served; see LuaState): a Java function Lua can call.
 * execute() reads the call's arguments through L and answers how many values it pushed as results.
 */
package org.keplerproject.luajava;

public abstract class JavaFunction {
    protected LuaState L;

    public JavaFunction(LuaState L) {
        this.L = L;
    }

    public abstract int execute();

    /** Makes this function the Lua global name. */
    public void register(String name) {
        L.pushJavaFunction(this);
        L.setGlobal(name);
    }
}
