package com.norreno.wintreasure;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import backend.Backend;

/**
 * Robolectric's runner, with the backend stand-in (and fastjson, which tests share with it) loaded once per JVM
 * outside the sandbox, and Apache HttpClient taken from its own jar rather than android-all's older copy.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// Runs for every test class that uses this runner.
		Backend.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes in these packages come from the ordinary class loader, shared by every sandbox.
		// The backend's static state is therefore one, and the fastjson objects tests hand it are
		// the same classes on both sides.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("backend.")
				.doNotAcquirePackage("com.alibaba.fastjson.")
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}
}
