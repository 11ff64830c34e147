// Stand-in for Qt's QtActivity, part of the Qt host that loads the app and not in this project.
// MainActivity calls only what Activity has, so it adds nothing.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

/**
 * Empty here, unlike Qt's QtActivity, which loads and starts the Qt native app.
 */
public class QtActivity extends Activity {
}
