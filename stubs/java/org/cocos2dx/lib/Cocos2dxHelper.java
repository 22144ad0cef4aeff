// Stand-in for the cocos2d-x engine's helper, which cannot be had here: only the expansion file
// name that Cocos2dxActivity sets at start.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static String obbFileName = null;
}
