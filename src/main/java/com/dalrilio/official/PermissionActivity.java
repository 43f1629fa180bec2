package com.dalrilio.official;

import com.dalrilio.BaseActivity;

/** Named by the review screen in an intent it never starts; it has no screen of its own. */
public class PermissionActivity extends BaseActivity {
}
