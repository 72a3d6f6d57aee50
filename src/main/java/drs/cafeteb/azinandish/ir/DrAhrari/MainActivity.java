/*
 * Empty activity that the drawer's first menu item starts.
 */
package drs.cafeteb.azinandish.ir.DrAhrari;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
