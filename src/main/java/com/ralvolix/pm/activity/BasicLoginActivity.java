package com.ralvolix.pm.activity;

import com.ralvolix.pm.BasicActivity;

/**
 * Base of the sign-in screens.
 */
public class BasicLoginActivity extends BasicActivity {
}
