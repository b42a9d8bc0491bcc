/*
 * Wraps a native Lua state handle and reads values at given indexes through a native call,
 * returning them as typed Java objects. Each getter fetches the raw object with
 * getNativeObjFromLua and keeps it only if it has the expected boxed type.
 */
package com.adobe.revel.models;

public class WFLuaStateAdapter {
    private long _mpLuaState;

    public WFLuaStateAdapter(long mpLuaState) {
        // A zero handle is not stored, and the field keeps its default of zero.
        if (mpLuaState != 0) {
            _mpLuaState = mpLuaState;
        }
    }

    native Object getNativeObjFromLua(long luaState, int index);

    public String getStringObjFromLua(int index) {
        Object obj = getNativeObjFromLua(_mpLuaState, index);
        String retVal = null;
        if (obj instanceof String) {
            retVal = (String)obj;
        } else {
            // With assertions enabled, a value of another type fails here; with them disabled, the
            // method returns null. The other getters follow the same rule.
            assert false;
        }
        return retVal;
    }

    public Integer getIntegerObjFromLua(int index) {
        Object obj = getNativeObjFromLua(_mpLuaState, index);
        Integer retVal = null;
        if (obj instanceof Integer) {
            retVal = (Integer)obj;
        } else {
            assert false;
        }
        return retVal;
    }

    public Boolean getBooleanObjFromLua(int index) {
        Object obj = getNativeObjFromLua(_mpLuaState, index);
        Boolean retVal = null;
        if (obj instanceof Boolean) {
            retVal = (Boolean)obj;
        } else {
            assert false;
        }
        return retVal;
    }

    public Double getDoubleObjFromLua(int index) {
        Object obj = getNativeObjFromLua(_mpLuaState, index);
        Double retVal = null;
        if (obj instanceof Double) {
            retVal = (Double)obj;
        } else {
            assert false;
        }
        return retVal;
    }
}
