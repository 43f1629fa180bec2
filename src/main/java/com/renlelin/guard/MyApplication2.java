/*
 * An Application subclass with no members, so it keeps every default behaviour of Application.
 */
package com.renlelin.guard;

import android.app.Application;

public class MyApplication2 extends Application{
}
