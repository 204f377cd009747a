/*
 * Inherits all its behaviour from H5Activity and adds nothing of its own.
 */
package com.valrano.mobile.lyzzb;

import com.solsavio.mobile.webui.activity.H5Activity;

public class MainActivity extends H5Activity {
}
