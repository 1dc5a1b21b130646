package com.elnoren.core;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of the app's screens: a support-v4 FragmentActivity whose @Inject fields RoboGuice fills in
 * onCreate.
 */
public class DefaultActivity extends RoboFragmentActivity {
}
