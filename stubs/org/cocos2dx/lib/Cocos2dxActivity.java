/*
 * Stand-in for the cocos2d-x engine's Java activity, which no registry serves. The engine is not
 * rebuilt here: this is a plain Activity, so that the game's activities start on the host.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
