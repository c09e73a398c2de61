package com.velnolia.daxing.ss;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric host part: a runner whose sandbox takes org.apache.http from httpclient, not from android-all's older
 * copies, so that the app's HTTPS calls through httpclient (login, registration, password change, QQ user info) run.
 * The named class also keeps this sandbox apart, as the package list is not part of a sandbox's key. The README's start
 * (LaunchApp) and every test use it.
 */
public class ApacheHttpClientRunner extends RobolectricTestRunner {
	public ApacheHttpClientRunner(Class<?> test) throws InitializationError {
		super(test);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}
