// Stand-in for cocos2d-x's Cocos2dxHelper: only the call the project makes.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
