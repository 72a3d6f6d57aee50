/*
 * Collects an appointment request from a form, checks that full name, mobile number and city are
 * filled, builds a JSON object from the entries and sends it through ApiService. When the server
 * reports a non-zero track number, the code opens ShowQuestionTrackCode with that number and
 * clears the text fields; a zero track number shows a retry message instead. The click handler and
 * the `necessary` field work together: each click recomputes the field before deciding whether to
 * send. onCreate also sets up the toolbar with a drawer toggle and a navigation drawer whose items
 * open other screens.
 */
package drs.cafeteb.azinandish.ir.DrAhrari.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import drs.cafeteb.azinandish.ir.DrAhrari.ApiService;
import drs.cafeteb.azinandish.ir.DrAhrari.MainActivity;
import drs.cafeteb.azinandish.ir.DrAhrari.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This page is about Appointment Request which let the user enter their desire
 * information and let them register themselves.
 * *************************************************************************************
 * private boolean necessary: variable which determine that either all
 * necessary inputs are filled or not
 * private Typeface typeface: Typeface variable to show font of the page in normal mode
 * private int Global_User_Id: integer which allocate to every user as a global id
 * **************************************************************************************
 * protected void onCreate(Bundle savedInstanceState): get the input from the page
 * private void setupToolbar(): initialize and setup the toolbar
 * private void setupNavigationView(): initialize and setup the names of  navigation drawer menu
 */
public class Turn extends AppCompatActivity {
    /**
     * *********************************    Parameters    ***************************************
     * private boolean necessary: Boolean which determine necessary input
     * private int Global_User_Id: Integer which determine Id of this user
     * private Typeface typeface: Typeface for show this page with Typeface
     */
    private boolean necessary = false;
    /**
     * Sent unchanged as "user_id" with every request; nothing in this class changes it.
     */
    private int Global_User_Id = 104;
    private Typeface typeface;

    /**
     * *********************************   Methods    *****************************************
     * onCreate: in this method user enter his or her's information into the shows Edittext
     * setupToolbar: for show the toolbar and clicking on its back
     * setupNavigationView: in this method all the choosing in the main option page appear.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn);

        // Declared final because the anonymous click listener and the registration callback read
        // these views after onCreate returns.
        final EditText fullNameEditText = (EditText) findViewById(R.id.text_fullName);
        final EditText mobileEditText = (EditText) findViewById(R.id.text_mobileNumber);
        final EditText emailEditText = (EditText) findViewById(R.id.text_email);
        final EditText cityEditText = (EditText) findViewById(R.id.text_city);
        final EditText descEditText = (EditText) findViewById(R.id.text_desc);
        final RadioButton maleRadio = (RadioButton) findViewById(R.id.male_radio);

        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/iranian_sans.ttf");

        RadioButton femaleRadio = (RadioButton) findViewById(R.id.female_radio);
        Button registerButton = (Button) findViewById(R.id.button_register);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ApiService is created for each click, bound to this activity as its
                // context.
                ApiService apiservice = new ApiService(Turn.this);
                JSONObject requestJsonObject = new JSONObject();
                try        {
                    // equalsIgnoreCase("") matches only empty text, so a field holding only spaces
                    // counts as filled.
                    if (fullNameEditText.getText().toString().equalsIgnoreCase("")) {
                        necessary = false;
                        fullNameEditText.setError("لطفا نام  کامل را وارد کنید");
                    } else {
                        // This is the only place `necessary` turns true, so the name check must
                        // stay first; placed later, its true would overwrite a false already set
                        // by an empty mobile or city field.
                        necessary = true;
                        requestJsonObject.put("full_name", fullNameEditText.getText().toString());
                    }
                    // Gender is "1" when the male radio is checked and "2" otherwise, including
                    // when neither radio button is checked.
                    if (maleRadio.isChecked())
                        requestJsonObject.put("gender", "1");
                    else requestJsonObject.put("gender", "2");
                    if (mobileEditText.getText().toString().equalsIgnoreCase("")) {
                        necessary = false;
                        mobileEditText.setError("لطفا شماره موبایل را وارد کنید");
                    } else {
                        requestJsonObject.put("mobile_number", mobileEditText.getText().toString());
                    }
                    // Optional fields are left out of the JSON when empty rather than sent as
                    // empty strings.
                    if (!emailEditText.getText().toString().equalsIgnoreCase("")) {
                        requestJsonObject.put("email", emailEditText.getText().toString());
                    }
                    if (cityEditText.getText().toString().equalsIgnoreCase("")) {
                        necessary = false;
                        cityEditText.setError("لطفا شهر را وارد کنید");
                    } else {
                        requestJsonObject.put("city", cityEditText.getText().toString());
                    }
                    if (!descEditText.getText().toString().equalsIgnoreCase("")) {
                        requestJsonObject.put("description", descEditText.getText().toString());
                    }
                    requestJsonObject.put("user_id", Global_User_Id);
                    // The checks do not stop at the first failure, so every empty required field
                    // gets its error mark before this returns, and no request is sent. Example:
                    // empty mobile and empty city both show errors plus this toast.
                    if (necessary == false)
                    {
                        Toast.makeText(Turn.this, "لطفا موارد ضروری را وارد نمایید", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The server's answer arrives through onRegister, which receives the track
                    // number.
                    apiservice.registerTurn(requestJsonObject, new ApiService.OnRegisterTurnComplete() {
                        @Override
                        public void onRegister(int track) {
                            // A track of 0 is treated as failure. Any other value, for example 57,
                            // becomes the string "57" under the "TrackCode" extra for the next
                            // screen.
                            if (track != 0) {
                                String trackCode = Integer.toString(track);
                                Intent i = new Intent(Turn.this, ShowQuestionTrackCode.class);
                                i.putExtra("TrackCode", trackCode);
                                startActivity(i);
                                // The fields are cleared only on success, so returning to this
                                // screen shows an empty form, while a failed attempt keeps the
                                // user's input for a retry. The gender radio buttons are not
                                // reset.
                                fullNameEditText.setText("");
                                mobileEditText.setText("");
                                emailEditText.setText("");
                                cityEditText.setText("");
                                descEditText.setText("");
                            } else {
                                Toast.makeText(Turn.this, "ثبت انجام نشد دوباره سعی کنید", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // A JSONException is only logged. No request is sent and the user sees no
                    // message.
                    e.printStackTrace(); }
            }
        });
        // Toolbar and drawer setup run after setContentView, since both look up views from the
        // inflated layout.
        setupToolbar();
        setupNavigationView();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar is not null here because setSupportActionBar was just given the
        // toolbar.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The toggle connects the toolbar's navigation icon to the drawer layout. The two zeros
        // are passed as the open and close description resources.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState makes the toolbar indicator match the drawer's current open or closed state.
        drawerToggle.syncState(); }

    private void setupNavigationView() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.
                OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each recognised item starts its screen without finishing this one, so Back
                // returns here. An id not listed starts nothing, but the method still returns
                // true, which marks the item as selected.
                switch (item.getItemId()) {
                    case R.id.navigation_menu_main_activity:
                        startActivity(new Intent(Turn.this, MainActivity.class));
                        break;
                    case R.id.navigation_menu_about_us:
                        startActivity(new Intent(Turn.this, AboutUs.class));
                        break;
                    case R.id.navigation_menu_services:
                        startActivity(new Intent(Turn.this, Services.class));
                        break;
                    case R.id.navigation_menu_articles:
                        startActivity(new Intent(Turn.this, Articles.class));
                        break;
                    case R.id.navigation_menu_album_cat:
                        startActivity(new Intent(Turn.this, AlbumCat.class));
                        break;
                    case R.id.navigation_menu_fqa:
                        startActivity(new Intent(Turn.this, QuestionAnswereds.class));
                        break;
                    case R.id.navigation_menu_new_ques:
                        startActivity(new Intent(Turn.this, SendQuestion.class));
                        break;
                    case R.id.navigation_menu_track_ques:
                        startActivity(new Intent(Turn.this, AnswerByTrackCode.class));
                        break;
                    case R.id.navigation_menu_turn:
                        // Choosing this same screen from the menu starts another instance of it on
                        // top of the current one.
                        startActivity(new Intent(Turn.this, Turn.class));
                        break;
                    case R.id.navigation_menu_contact_us:
                        startActivity(new Intent(Turn.this, ContactUs.class));
                        break; }
                return true; }
        });
    }
}
