/*
 * Stand-in for the cocos2d-x engine's renderer, which no registry serves. The renderer is not
 * rebuilt here: its GL is a GL10 that draws nothing, so reading pixels leaves a blank frame.
 */
package org.cocos2dx.lib;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer {

	public static GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					return null;
				}
			});
}
