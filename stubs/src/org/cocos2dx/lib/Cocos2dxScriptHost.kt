/*
 * Stand-in for the host part of the Cocos2d-x engine: the game script's calls into Java.
 * A call line, `function {json params}`, goes to NativeCallCocosBridge as the script would
 * send it: first as an immediate call, and when that gives nothing back, as a call that is
 * answered later through its callback id.
 */
package org.cocos2dx.lib

import org.cocos2dx.javascript.bridge.NativeCallCocosBridge

object Cocos2dxScriptHost {

    fun call(id: Int, line: String) {
        val function = line.substringBefore(' ')
        val params = line.substringAfter(' ', "").ifBlank { null }
        println("[call] $line")
        val returned = NativeCallCocosBridge.callNativeImmediately(function, params)
        if (returned.isNotEmpty()) println("[return] $returned") else NativeCallCocosBridge.callNative(function, params, "$id")
    }
}
