package org.cocos2dx.cpp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with org.apache.http left to the class path: android-all carries old copies of a
 * few of its classes, with which DefaultHttpClient's https (GCOffers.postPayInfo) fails. Every test runs
 * on it, so that all share one sandbox (the stand-in libmegjb loads in one class loader only).
 */
public class TestRunner extends RobolectricTestRunner {

	public TestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
