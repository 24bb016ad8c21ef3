package com.taldatec.sea.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work, such as database writes, one task after another.
 */
public class ThreadPoolManager {
	public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
}
