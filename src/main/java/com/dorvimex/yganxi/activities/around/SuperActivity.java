package com.dorvimex.yganxi.activities.around;

import android.app.Activity;

/**
 * Common base of the store pages.
 */
public class SuperActivity extends Activity {
}
