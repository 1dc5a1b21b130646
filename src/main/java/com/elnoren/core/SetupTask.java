package com.elnoren.core;

/**
 * Bound by HttpModule so that it is created by the injector; nothing reads members of it.
 */
public class SetupTask {
}
