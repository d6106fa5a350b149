/*
 * Stand-in for luajava's LuaState (the Lua binding the game was built with, not served): a small
 * replacement handing on to LuaJ. The state holds LuaJ globals with the standard libraries and a
 * stack of values in luajava's manner. While a JavaFunction runs, the stack holds the arguments
 * of that call only, so -1 is the last argument and 1 the first.
 */
package org.keplerproject.luajava;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class LuaState {
    /** pcall's answer when the called function raised an error. */
    private static final int LUA_ERRRUN = 2;
    /** LloadBuffer's answer when the chunk does not compile. */
    private static final int LUA_ERRSYNTAX = 3;

    private Globals globals;
    private ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

    /**
     * Made by LuaStateFactory, with the standard libraries open. luajava finds classes through the
     * loader of the game's own classes, as luajava does; LuaJ's asks the system class loader,
     * which under a host with loaders of its own holds another copy of the game.
     */
    LuaState() {
        globals = JsePlatform.standardGlobals();
        globals.load(new GameLuajava());
    }

    /** LuaJ's luajava library, finding classes through the game's class loader. */
    public static final class GameLuajava extends LuajavaLib {
        protected Class classForName(String name) throws ClassNotFoundException {
            return Class.forName(name, true, LuaState.class.getClassLoader());
        }
    }

    public void pushString(String s) {
        stack.add(LuaValue.valueOf(s));
    }

    public void pushString(byte[] bytes) {
        stack.add(LuaValue.valueOf(bytes));
    }

    public void pushNumber(double n) {
        stack.add(LuaValue.valueOf(n));
    }

    public void pushBoolean(boolean b) {
        stack.add(LuaValue.valueOf(b));
    }

    /** Pushes a Java object, whose public members Lua then reaches as luajava's objects. */
    public void pushJavaObject(Object o) {
        stack.add(CoerceJavaToLua.coerce(o));
    }

    /** Pushes a Lua function that runs f.execute() with the call's arguments as the stack. */
    public void pushJavaFunction(final JavaFunction f) {
        stack.add(new VarArgFunction() {
            public Varargs invoke(Varargs args) {
                return callJava(f, args);
            }
        });
    }

    /** Pops the top value into the global name. */
    public void setGlobal(String name) {
        globals.set(name, stack.remove(stack.size() - 1));
    }

    /** Pushes the global name (nil when unset). */
    public void getGlobal(String name) {
        stack.add(globals.get(name));
    }

    public boolean isFunction(int index) {
        return value(index).isfunction();
    }

    /** As lua_tonumber: a number, or a string that reads as one; otherwise 0. */
    public double toNumber(int index) {
        return value(index).tonumber().todouble();
    }

    /** As lua_tostring: a string or a number as text; otherwise null. */
    public String toString(int index) {
        LuaValue v = value(index);
        return v.isstring() ? v.tojstring() : null;
    }

    public void pop(int n) {
        for (int i = 0; i < n; i++) {
            stack.remove(stack.size() - 1);
        }
    }

    /**
     * Compiles the Lua source in buff as chunk name and pushes it; on a syntax error pushes the
     * message and answers LUA_ERRSYNTAX.
     */
    public int LloadBuffer(byte[] buff, String name) {
        try {
            stack.add(globals.load(new ByteArrayInputStream(buff), name, "t", globals));
            return 0;
        } catch (LuaError e) {
            stack.add(LuaValue.valueOf(e.getMessage()));
            return LUA_ERRSYNTAX;
        }
    }

    /**
     * Calls the function below the top nArgs values, which it pops with them, and pushes nResults
     * results; on an error pushes the message and answers LUA_ERRRUN. errFunc must be 0 (no
     * message handler).
     */
    public int pcall(int nArgs, int nResults, int errFunc) {
        int base = stack.size() - nArgs - 1;
        LuaValue f = stack.get(base);
        LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[nArgs]);
        stack.subList(base, stack.size()).clear();
        try {
            Varargs results = f.invoke(LuaValue.varargsOf(args));
            for (int i = 1; i <= nResults; i++) {
                stack.add(results.arg(i));
            }
            return 0;
        } catch (LuaError e) {
            stack.add(LuaValue.valueOf(e.getMessage()));
            return LUA_ERRRUN;
        }
    }

    /** Drops the globals and the stack; the state is not used again. */
    public void close() {
        globals = null;
        stack.clear();
    }

    private LuaValue value(int index) {
        return stack.get(index < 0 ? stack.size() + index : index - 1);
    }

    /** Runs f with its own stack of args; the top values it says it returns go back to Lua. */
    private Varargs callJava(JavaFunction f, Varargs args) {
        ArrayList<LuaValue> saved = stack;
        stack = new ArrayList<LuaValue>();
        for (int i = 1; i <= args.narg(); i++) {
            stack.add(args.arg(i));
        }
        try {
            int n = f.execute();
            return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[n]));
        } finally {
            stack = saved;
        }
    }
}
