package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU's OpenGL ES 1.0 driver, which does not run here. Its GL10 records every
 * call with its arguments and hands out distinct texture names from glGenTextures, so the
 * renderer can be driven as the GL thread drives it on a device.
 */
public class RecordingGL implements InvocationHandler {

	public static class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		public float f(int i) {
			return ((Number) args[i]).floatValue();
		}

		@Override
		public String toString() {
			return name + java.util.Arrays.deepToString(args);
		}
	}

	public final List<Call> calls = new ArrayList<>();
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, this);
	private int nextTextureName = 1;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getDeclaringClass() == Object.class) {
			return method.getName().equals("equals") ? proxy == args[0]
					: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "RecordingGL";
		}
		calls.add(new Call(method.getName(), args == null ? new Object[0] : args));
		if (method.getName().equals("glGenTextures")) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				names[(Integer) args[2] + i] = nextTextureName++;
			}
		}
		// glGetError answers GL_NO_ERROR; nothing else the renderer calls returns a value.
		return method.getReturnType() == int.class ? 0 : null;
	}
}
