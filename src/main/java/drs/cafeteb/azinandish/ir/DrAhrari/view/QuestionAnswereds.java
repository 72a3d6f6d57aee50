/*
 * Empty activity, started by the drawer's sixth menu item.
 */
package drs.cafeteb.azinandish.ir.DrAhrari.view;

import android.support.v7.app.AppCompatActivity;

public class QuestionAnswereds extends AppCompatActivity {
}
